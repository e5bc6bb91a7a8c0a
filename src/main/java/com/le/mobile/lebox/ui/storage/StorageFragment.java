/*
 * Browses folders on an SMB share as a list: tapping a folder enters it, tapping a file opens it,
 * and a long press starts batch selection for deleting or downloading. The current folder is the
 * static pathStack of folder names. queryFiles joins these names under LeboxPaths.getSmbBaseUrl(),
 * lists that folder on a worker thread, and posts both the files and their picture subset to the
 * handler, whose message code decides whether edit mode ends. FileAdapter holds the entries on
 * show, the selection it shares with each row and the pictures passed to the viewer. goBack goes
 * up one level, or finishes the activity at the root.
 */
package com.le.mobile.lebox.ui.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.le.mobile.lebox.MediaLauncher;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.http.lebox.FileTypes;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.smb.lebox.LeboxPaths;
import com.le.mobile.lebox.smb.lebox.SmbFileHelper;
import com.le.mobile.lebox.smb.lebox.download.DownloadManager;
import com.le.mobile.lebox.smb.lebox.download.ProgressObserver2;
import com.le.mobile.lebox.smb.lebox.download.UploadManager;
import com.le.mobile.lebox.ui.DelWrapActivity;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.ui.video_cache.BaseVideoCacheFragment;
import com.le.mobile.lebox.ui.video_cache.EmptyStateListener;
import com.le.mobile.lebox.utils.DialogUtils;
import com.le.mobile.lebox.view.StorageAllItem;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jcifs.smb.SmbFile;

public class StorageFragment extends BaseVideoCacheFragment implements
		DelWrapActivity.BatchDelCallback {
	private static final String TAG2 = StorageFragment.class.getSimpleName();
	private View rootView;
	private ListView listView;
	private FileAdapter fileAdapter;
	/**
	 * Static, so the path outlives re-creation of the fragment and is shared by every instance.
	 * Each entry is a folder name with its trailing slash removed.
	 */
	private static ArrayList<String> pathStack = new ArrayList<String>();
	private LinearLayout nullTipDownload, nullTipFile;
	public StorageAllMainActivity mainActivity;
	public BaseBatchDelActivity batchActivity;
	private EmptyStateListener callback;
	/**
	 * Message codes: 1 comes after a delete (show the result, then leave edit mode), 2 after a
	 * plain listing, and 3 after downloads are queued (leave edit mode and hide loading, without
	 * reloading).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				handleResult(msg);
				getBatchActivity().exitEditing();
				break;
			case 2:
				handleResult(msg);
				break;

			case 3:
				getBatchActivity().exitEditing();
				hideLoading();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Unpacks the bundle that queryFiles built. A null or empty listing shows the empty state and
	 * leaves the adapter's earlier entries as they were. The title becomes the innermost folder,
	 * so ["Music","Live"] shows "Live"; at the root it shows the "all" string.
	 */
	private void handleResult(Message msg) {
		ArrayList<SmbFile> files = new ArrayList<SmbFile>();
		ArrayList<SmbFile> picFiles = new ArrayList<SmbFile>();
		Bundle bundle = msg.getData();
		files = (ArrayList<SmbFile>) bundle.getSerializable("list");
		picFiles = (ArrayList<SmbFile>) bundle.getSerializable("picList");
		if (files != null && files.size() > 0) {
			showEmptyState(false);
			fileAdapter.setData(files, picFiles);
		} else {
			showEmptyState(true);
		}
		hideLoading();
		if (pathStack != null && pathStack.size() > 0) {
			String msg2 = pathStack.get(pathStack.size() - 1);
			mainActivity.setTitleText(msg2);
		} else {
			mainActivity.setTitleText(mainActivity.getResources().getString(
					R.string.lebox_storage_local_all_text));
		}
	}

	/**
	 * The upload callback: value 1 reloads the current folder, and every other value is ignored.
	 */
	ProgressObserver2 smbListener = new ProgressObserver2() {
		@Override
		public void onProgress(int value) {
			switch (value) {
			case 1:
				refreshFiles();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The superclass result is discarded; the view returned is the layout that initView
		// builds.
		super.onCreateView(inflater, container, savedInstanceState);
		initView();
		return rootView;
	}

	private void initView() {
		// These casts need the host to be a StorageAllMainActivity that also implements
		// EmptyStateListener; any other host throws ClassCastException here.
		mainActivity = (StorageAllMainActivity) getActivity();
		batchActivity = getBatchActivity();
		callback = (EmptyStateListener) getActivity();
		rootView = getBatchActivity()
				.getLayoutInflater()
				.inflate(R.layout.fragment_lebox_transfer_video_template, null);
		listView = (ListView) rootView.findViewById(R.id.listv);
		nullTipDownload = (LinearLayout) rootView
				.findViewById(R.id.linearlayout_null_tip_download);
		nullTipFile = (LinearLayout) rootView
				.findViewById(R.id.linearlayout_file_null_tip);
		fileAdapter = new FileAdapter(context);
		listView.setAdapter(fileAdapter);
	}

	/**
	 * Hidden removes the upload observer. Shown registers it and reloads the current folder.
	 */
	@Override
	public void onHiddenChanged(boolean value) {
		super.onHiddenChanged(value);
		if (value) {
			unregisterListener();
		} else {
			registerListener();
			refreshFiles();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Removing the observer before the view is torn down stops upload progress from reaching
		// refreshFiles on views that no longer exist.
		unregisterListener();
		super.onDestroyView();
	}

	private void unregisterListener() {
		UploadManager.getInstance().removeObserver(smbListener);
	}

	private void registerListener() {
		UploadManager.getInstance().addObserver(smbListener);
	}

	/**
	 * showLoading runs on the calling thread. The SMB listing is network I/O, so it runs on a new
	 * thread and its result comes back as handler code 2.
	 */
	private void refreshFiles() {
		showLoading();
		new Thread() {
			public void run() {
				super.run();
				queryFiles(pathStack, 2);
			};
		}.start();
	}

	/**
	 * Also tells the host through EmptyStateListener. The download tip is hidden in both cases.
	 */
	private void showEmptyState(boolean value) {
		callback.setEmpty(value);
		if (value) {
			nullTipFile.setVisibility(View.VISIBLE);
			nullTipDownload.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			nullTipFile.setVisibility(View.GONE);
			nullTipDownload.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Goes up one level, so ["Music","Live"] becomes ["Music"] and is reloaded. At the root it
	 * sets the heartbeat state to 0 and finishes the activity.
	 */
	public void goBack() {
		if (pathStack.size() > 0) {
			pathStack.remove(pathStack.size() - 1);
			refreshFiles();
		} else {
			HeartbeatManager.getInstance().setState(0);
			mainActivity.finish();
		}
	}

	@Override
	public void hideSelectionViews() {
	}

	@Override
	public void enterEditMode() {
	}

	@Override
	public void showSelectionViews() {

	}

	@Override
	public void onEditingCancelled() {

	}

	@Override
	public void selectAll() {
		if (fileAdapter != null) {
			fileAdapter.selectAll(true);
		}
	}

	@Override
	public boolean isListEmpty() {
		// Reports non-empty whatever the listing holds.
		return false;
	}

	@Override
	public void clearSelection() {
		if (fileAdapter != null) {
			fileAdapter.selectAll(false);
		}
	}

	@Override
	public int getSelectedCount() {
		// Needs initView to have created the adapter; unlike selectAll and clearSelection, there
		// is no null check here.
		return fileAdapter.getSelectedCount();
	}

	@Override
	public void deleteSelected() {
		// This is the adapter's live selection list, which the confirm callback captures. One file
		// gets the single-file message; more files get the count formatted into the plural string.
		final List<SmbFile> selected = fileAdapter.getSelected();
		if (selected.size() > 0) {
			String message;
			if (selected.size() == 1) {
				message = mainActivity.getResources().getString(
						R.string.lebox_delete_single_file_text);
			} else {
				message = String.format(mainActivity.getResources().getString(
						R.string.lebox_delete_file_text), selected.size());
			}

			DialogUtils.showBottomDialogWithText(batchActivity, 10, 16, message,
					getResources().getString(R.string.cancel).toString(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showLoading();
							new Thread() {
								public void run() {
									super.run();
									try {
										// The first delete that throws stops the rest without
										// notice. The folder is re-listed with code 1 in either
										// case, so edit mode ends and the list shows what is
										// actually left.
										for (SmbFile file : selected) {
											file.delete();
										}
									} catch (Exception e) {
									}
									queryFiles(pathStack, 1);
								};
							}.start();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * Runs on a worker thread. ["Music","Live"] becomes base + "Music/Live/", and an empty stack
	 * lists the base itself. The tag is sent on as the message code.
	 */
	private void queryFiles(ArrayList<String> pathArray, int tag) {
		StringBuilder builder = new StringBuilder();
		if (pathArray != null && pathArray.size() > 0) {
			Iterator<String> iterator = pathArray.iterator();
			while (iterator.hasNext()) {
				builder.append(iterator.next() + "/");
			}

		}
		// The cast needs listSmbFiles to return an ArrayList; the list is then put into the bundle
		// as a Serializable.
		ArrayList<SmbFile> files = (ArrayList<SmbFile>) SmbFileHelper.listSmbFiles(
				LeboxPaths.getSmbBaseUrl() + builder.toString(), 2, 4);
		// Whatever filterPictureFiles returns becomes picItems, the list later handed to the picture
		// viewer.
		List<SmbFile> picFiles = SmbFileHelper.filterPictureFiles(files);
		Message msg = new Message();
		msg.what = tag;
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", files);
		bundle.putSerializable("picList", (Serializable) picFiles);
		msg.setData(bundle);
		// The handler was created with the fragment, on the main thread, so handleMessage updates
		// the views on that thread even though this runs on a worker.
		handler.sendMessage(msg);
	}

	@Override
	public void onRefreshData() {
		refreshFiles();
	}

	/**
	 * The selection is read and queued on a worker thread, followed by code 3. refreshSelection is
	 * called right away, before queuing finishes.
	 */
	@Override
	public void downloadSelected() {
		showLoading();
		new Thread() {
			public void run() {
				super.run();
				List<SmbFile> selected = fileAdapter.getSelected();
				// The live selection list is passed while the main thread may still change it.
				DownloadManager.getInstance().addDownloadTasks(selected);
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			};
		}.start();
		((StorageAllMainActivity) getActivity()).refreshSelection();
	}

	/**
	 * A non-static inner class, so that rows can reach the fragment's pathStack, queryFiles,
	 * showLoading and showEmptyState.
	 */
	public class FileAdapter extends BaseAdapter {

		private final List<SmbFile> items = new ArrayList<SmbFile>();

		/**
		 * Shared with each row through setDelSetFile, so the rows and the adapter see one list;
		 * contains and remove rely on SmbFile.equals.
		 */
		private final List<SmbFile> selected = new ArrayList<SmbFile>();

		/**
		 * Passed to MediaLauncher.showPictures together with this file's indexOf, which is -1 when
		 * the file is not in the picture subset.
		 */
		private final ArrayList<SmbFile> picItems = new ArrayList<SmbFile>();

		private final Context context;

		private final LayoutInflater inflater;

		public FileAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		public List<SmbFile> getSelected() {
			return selected;
		}

		public int getSelectedCount() {
			return selected.size();
		}

		/**
		 * Always clears first, so false just empties the selection. True adds only entries for
		 * which isFile() is true, and any exception stops the scan partway.
		 */
		public void selectAll(boolean isSelected) {
			selected.clear();
			if (isSelected) {
				try {
					for (int i = 0; i < getCount(); i++) {
						SmbFile file = (SmbFile) getItem(i);
						if (file.isFile())
							selected.add(file);
					}
				} catch (Exception e) {
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		// 获取SmbFile数量
		public int getCheckedCount() {
			// Counts the entries that can be selected, which are files only; the edit bar compares
			// the selection size with this count.
			int count = 0;
			try {
				for (int i = 0; i < getCount(); i++) {
					SmbFile file = (SmbFile) getItem(i);
					if (file.isFile())
						count++;

				}
			} catch (Exception e) {
			}
			return count;
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int position) {
			// Ids come from each entry's hashCode, not from its position.
			return items.get(position).hashCode();
		}

		public void setData(ArrayList<SmbFile> listSmbFiles,
				List<SmbFile> picFiles) {
			// The pictures are replaced even when the listing is empty. Both sets of entries are
			// copied into the adapter's own lists, so later changes to the lists passed in do not
			// reach the adapter.
			picItems.clear();
			for (SmbFile f : picFiles) {

				picItems.add(f);

			}
			if (listSmbFiles == null || listSmbFiles.size() == 0) {
				items.clear();
				showEmptyState(true);
				notifyDataSetChanged();
			} else {
				showEmptyState(false);
				items.clear();
				for (SmbFile f : listSmbFiles) {

					items.add(f);

				}

				notifyDataSetChanged();
			}
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Rows are reused, and every binding below runs on each call, so a recycled row gets
			// this file's listeners and selection.
			if (convertView == null) {
				convertView = inflater
						.inflate(
								R.layout.lebox_layout_storage_all_item,
								parent, false);
			}
			// The root of the row layout must be a StorageAllItem, or this cast throws.
			final StorageAllItem itemView = (StorageAllItem) convertView;
			final SmbFile file = items.get(position);
			itemView.setBatchDel(batchActivity);
			itemView.setDelSetFile(selected);
			itemView.bindFile(file);
			// Not consumed for entries where isDirectory() is true. Otherwise it enters edit mode once and
			// selects this entry; a long press while already editing is not consumed.
			itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					try {
						if (file.isDirectory()) {
							return false;
						} else {
							if (batchActivity.isInEditMode()) {
								return false;
							}
							batchActivity.enterEditMode();
							if (!selected.contains(file)) {
								selected.add(file);
								itemView.getCheckBox().setImageResource(
										R.mipmap.pic_look_check_pressed);
								batchActivity.updateSelection(selected.size(),
										selected.size() == getCheckedCount());
							}
						}

					} catch (Exception e) {
					}
					return true;
				}
			});
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (file.isDirectory()) {

							// The last character of getName() is dropped because queryFiles and
							// getPathString append "/" after each entry.
							String path = file.getName();
							pathStack.add(file.getName().substring(0,
									path.length() - 1));
							showLoading();
							new Thread() {
								public void run() {
									super.run();
									queryFiles(pathStack, 2);
								};
							}.start();
						} else {
							if (batchActivity.isInEditMode()) {
								if (!selected.contains(file)) {
									selected.add(file);
									itemView.getCheckBox().setImageResource(
											R.mipmap.pic_look_check_pressed);
								} else {
									selected.remove(file);
									itemView.getCheckBox().setImageResource(
											R.mipmap.pic_look_check_normal);
								}
								// The second argument is true when every entry that passes isFile() is
								// selected.
								batchActivity.updateSelection(selected.size(),
										selected.size() == getCheckedCount());
							} else {
								boolean success = true;
								// The file name, not a MIME type, is what getFileCategory
								// classifies. Category 1 opens the picture viewer at this file's
								// place in picItems.
								String mimeType = file.getName();
								int category = FileTypes
										.getFileCategory(mimeType);
								if (category == 1) {
									success = MediaLauncher.getInstance()
											.showPictures(
													context,
													picItems,
													file.getName(),
													picItems.indexOf(file));
								} else if (file.getName().endsWith(".ape")) {
									// .ape files are opened only when the platform reports audio/x-ape as a media type
									Class<?> mediafile = Class
											.forName("android.media.MediaFile");
									Method method = mediafile.getMethod(
											"isMimeTypeMedia", String.class);
									Object isMedia = method.invoke(
											mediafile.newInstance(),
											"audio/x-ape");
									if ((Boolean) isMedia)
										success = MediaLauncher.getInstance()
												.openSmbFile(context, file,
														position);
									else
										success = false;
								} else {
									success = MediaLauncher.getInstance()
											.openSmbFile(context, file,
													position);
								}
								// When the in-app launcher fails, category 2 goes out as a video
								// ACTION_VIEW and everything else as audio, using
								// ApiClient.getFileUrl(file.getUncPath()).
								if (!success) {
									if (category == 2) {

										Intent intent = new Intent(
												android.content.Intent.ACTION_VIEW);

										Uri url = Uri.parse(ApiClient
												.getFileUrl(file.getUncPath()));

										intent.setDataAndType(url,
												"video/*");

										intent.setDataAndType(Uri.parse(ApiClient
												.getFileUrl(file.getUncPath())), "video/*");
										// Needed because the adapter's context is used here to
										// start an activity and may not be an activity itself.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									} else {

										Intent intent = new Intent(
												android.content.Intent.ACTION_VIEW);
										Uri url = Uri.parse(ApiClient
												.getFileUrl(file.getUncPath()));
										intent.setDataAndType(url,
												"audio/*");
										intent.setDataAndType(Uri.parse(ApiClient
												.getFileUrl(file.getUncPath())), "audio/*");
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									}
								}
							}
						}
					} catch (Exception e) {
					}
				}
			});
			return convertView;
		}

	}

	@Override
	public void onSelectionChanged(Map<String, Object> params) {

	}

	/**
	 * Joins the stack the same way queryFiles does, relative to the share base: ["Music","Live"]
	 * gives "Music/Live/", and the root gives "".
	 */
	public String getPathString() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < pathStack.size(); i++) {
			builder.append(pathStack.get(i) + "/");
		}
		return builder.toString();
	}

}
