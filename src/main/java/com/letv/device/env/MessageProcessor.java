/*
 * Runs one worker thread with its own Looper that handles tracker messages posted to handler,
 * choosing an action by arg1: 0 sends or stores a Request, 1 stores it, 2 resends files from the
 * unsent cache, and 3 converts leftover folders on a separate thread. Sending is gated by the
 * Tracker's readiness for each priority (0, 1, 2), and anything not sent goes through saveToLocal.
 * sendCachedFiles later reads those files back, parses each by the type in its name, and deletes
 * the ones that send. sendCachedFiles and processOrphanFolders are synchronized on this object, so
 * a cache pass and a folder conversion never overlap.
 */
package com.letv.device.env;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.letv.analytics.constants.LogType;
import com.letv.device.log.Logger;
import com.letv.tracker.error.MessageException;
import com.letv.tracker.exception.TrackerException;
import com.letv.tracker.msg.proto.AppProto;
import com.letv.tracker.msg.proto.BatchProto;
import com.letv.tracker.msg.proto.EnvironmentProto;
import com.letv.tracker.msg.proto.EventProto;
import com.letv.tracker.msg.proto.MusicPlayProto;
import com.letv.tracker.msg.proto.VideoPlayProto;
import com.letv.tracker.msg.proto.WidgetProto;
import com.letv.tracker.msg.request.AppRequest;
import com.letv.tracker.msg.request.BatchRequest;
import com.letv.tracker.msg.request.EventRequest;
import com.letv.tracker.msg.request.MusicPlayRequest;
import com.letv.tracker.msg.request.Request;
import com.letv.tracker.msg.request.VideoPlayRequest;
import com.letv.tracker.msg.request.WidgetRequest;
import com.letv.tracker.msg.storage.MessageStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

final class MessageProcessor extends Thread {
	
	/**
	 * Made by run() on the worker's own Looper; start() returns only once it exists.
	 */
	public Handler handler;
	/**
	 * Counted down once in run() after handler is assigned, so a start() that has returned
	 * normally never leaves handler null.
	 */
	private final CountDownLatch handlerReady = new CountDownLatch(1);
	private List<String> pendingPaths = new ArrayList<String>();
	private List<String> sentPaths = new ArrayList<String>();
	private boolean running = false;

	/**
	 * Re-stores every record of one cache file through saveToLocal. The type comes from index 6 of
	 * the path split on "/", with "Request" removed and "Play" turned into "VideoPlay" (for
	 * example "PlayRequest" gives "Play", then LogType.VideoPlay); indexes 7 and 8 give the
	 * priority passed to saveToLocal and the key given to the request.
	 */
	private void processFile(String cachedFilePath) {
		// 缓存文件路径的第7段为消息类型
		String[] configs = cachedFilePath.split("/");
		Logger.debug(TAG, "", "procFile:" + cachedFilePath + ",msgtype:" + configs[6]);
		String logTypeName = configs[6].replaceFirst("Request", "");
		if(logTypeName.equals("Play")){
			logTypeName = "Video" + logTypeName;
		}
		// valueOf throws on an unknown name before the try is entered, so the error reaches
		// processCachedFolder's catch and ends that folder's loop.
		LogType msgType = LogType.valueOf(logTypeName);
		
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(cachedFilePath);
			if (fileInputStream != null) {
				while(fileInputStream.available() > 0){
					// Each record is a length read by MessageStorage followed by that many bytes,
					// and the loop continues while available() reports bytes left.
					int length = MessageStorage.readLength(fileInputStream);
					byte[] msgBuffer = new byte[length];
					if(fileInputStream.read(msgBuffer) > -1){
						switch (msgType) {
						case Widget:
							int id1 = Integer.parseInt(configs[7]);
							int key1 = Integer.parseInt(configs[8]);
							WidgetProto.Widget widget = WidgetProto.Widget.parseFrom(msgBuffer);
							WidgetRequest msgWidget = new WidgetRequest(key1, widget);
							msgWidget.saveToLocal(id1);
							break;
						case App:
							int id2 = Integer.parseInt(configs[7]);
							int key2 = Integer.parseInt(configs[8]);
							AppProto.AppRequest app = AppProto.AppRequest.parseFrom(msgBuffer);
							AppRequest msgApp = new AppRequest(key2, app);
							msgApp.saveToLocal(id2);
							break;
						case Event:
							int id3 = Integer.parseInt(configs[7]);
							int key3 = Integer.parseInt(configs[8]);
							EventProto.EventRequest event = EventProto.EventRequest.parseFrom(msgBuffer);
							EventRequest msgEvent = new EventRequest(key3, event);
							msgEvent.saveToLocal(id3);
							break;
						case VideoPlay:
							int id4 = Integer.parseInt(configs[7]);
							int key4 = Integer.parseInt(configs[8]);
							VideoPlayProto.VideoPlay vodPlay = VideoPlayProto.VideoPlay.parseFrom(msgBuffer);
							VideoPlayRequest msgVideoPlay = new VideoPlayRequest(key4, vodPlay);
							msgVideoPlay.saveToLocal(id4);
							break;
						case MusicPlay:
							int id5 = Integer.parseInt(configs[7]);
							int key5 = Integer.parseInt(configs[8]);
							MusicPlayProto.MusicPlay musicPlay = MusicPlayProto.MusicPlay.parseFrom(msgBuffer);
							MusicPlayRequest msgMusicPlay = new MusicPlayRequest(key5, musicPlay);
							msgMusicPlay.saveToLocal(id5);
							break;
						case Environment:
							EnvironmentProto.Environment envaronment = EnvironmentProto.Environment.parseFrom(msgBuffer);
							// Environment records ignore the path numbers: the key is fixed at 2
							// and the priority at 0.
							DeviceEnvironment msgEnv = new DeviceEnvironment(2, envaronment);
							msgEnv.saveToLocal(0);
							break;
						default:
							break;
						}
					}else{
						Logger.error(TAG, "", "procFile read msg err");
					}
				}
			}
		} catch (Exception e0) {
			// A parse or number error stops reading the rest of this file, and the caller still
			// deletes it afterwards.
			Logger.error(TAG, "", "read file err:" + cachedFilePath, e0);
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception e) {
					Logger.error(TAG, "", "close file err:" + cachedFilePath,e);
				}
			}
		}
	}

	/**
	 * Walks a folder tree depth first, so subfolders are emptied and removed before their parent's
	 * delete is tried.
	 */
	private void processCachedFolder(String folderPath) {
		try {
			File file = new File(folderPath);
			File[] allFile = file.listFiles();

			if (allFile != null) {
				for (File cachedFile : allFile) {
					if (cachedFile.isDirectory()) {
						processCachedFolder(cachedFile.getAbsolutePath());
					} else {
						String path = cachedFile.getAbsolutePath();
						String name = cachedFile.getName();
						if (name.indexOf("Requests.log") >= 0 || name.indexOf("Last.log") >= 0) {
							processFile(path);
						}
						// Deleted whether or not the name matched or processFile succeeded, so a
						// file is never converted twice.
						cachedFile.delete();
					}
				}
				Logger.debug(TAG, "", "procCached_0:del folder:" + folderPath);
				file.delete();
			}
		} catch (Exception e) {
			Logger.error(TAG, "", "procCached_0 error", e);
		} catch (Throwable e) {
			Logger.error(TAG, "", "procCached_0 error", e);
		}
	}

	public void run() {
		// prepare() must come before the Handler is made so the Handler binds to this thread's
		// queue; loop() blocks for the rest of the thread's life, so the latch is released first.
		Looper.prepare();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				// what carries the priority and arg1 the action; obj must be a Request or null or
				// this cast throws, and actions 0 and 1 need it non-null.
				Request message = (Request) msg.obj;
				int type = msg.arg1;
				int sendCondition = msg.arg2;
				
				DeviceEnvironment env = Tracker.getInstance().getStore();
				
				if (type == 0) {
					Logger.debug(TAG, "", "hdl_msg@" + Integer.toHexString(message.hashCode()) + ",pri:" + what + ",sendCond:" + env.getSendCondition());
					MessageProcessor.this.dispatchMessage(what, message);
				} else if (type == 1) {
					message.saveToLocal(what);
				} else if (type == 2) {
					resendQueued();
				} else if (type == 3) {
					// Folder conversion runs on a fresh thread so this loop keeps taking messages
					// meanwhile.
					new Thread(new Runnable() {
						@Override
						public void run() {
							processOrphanFolders();
						}
					}).start();
				}
			}
		};
		handlerReady.countDown();
		Looper.loop();
	}

	/**
	 * Starts the loop on the first call only, and waits until the handler takes messages, since
	 * callers post to it straight after starting.
	 */
	@Override
	public void start() {
		// A second Thread.start() would throw, so later calls skip it and just pass the latch,
		// which is already open.
		if (getState() == State.NEW) {
			super.start();
		}
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			// If interrupted before the handler exists, start() returns with handler still null
			// and the interrupt flag set again.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Deletes the single TrackerLog.log file under the root, then converts the Unsent folder and
	 * after it the Sent folder.
	 */
	private synchronized void processOrphanFolders() {
		String deprecated = MessageStorage.getRootPath() + "/" + "TrackerLog.log";
		File file = new File(deprecated);
		if (file.exists()) {
			Logger.debug(TAG, "", "procOgnFlds del file:" + deprecated);
			file.delete();
		}

		String unsentFolder = MessageStorage.getRootPath() + "/" + "Unsent";
		Logger.debug(TAG, "", "procOgnFlds move folder:" + unsentFolder);
		processCachedFolder(unsentFolder);

		String sentFolder = MessageStorage.getRootPath() + "/" + "Sent";
		Logger.debug(TAG, "", "procOgnFlds move folder:" + sentFolder);
		processCachedFolder(sentFolder);
	}
	
	/**
	 * Sends right away only when the tracker is ready for this priority: 0 needs canPersist, 1
	 * isReadyToSend, 2 isReadyToUpload; any other priority is never sent this way.
	 */
	private void dispatchMessage(int priority, Request message) {
		int condition = 0;
		Tracker tracker = Tracker.getInstance();
		Configuration2 config = tracker.getCache();
		try{
			if((tracker.canPersist() && priority == 0) ||
				(tracker.isReadyToSend() && priority == 1) ||
					(tracker.isReadyToUpload() && priority == 2)){
				message.send(priority);
				condition = 1;
			}
		}catch(MessageException e){
			Logger.error(TAG, "", "sendfail putinque:" + message, e);
		}catch(TrackerException e1){
			Logger.error(TAG, "", "sendfail save:" + message, e1);
		}catch(Throwable e2){
			Logger.error(TAG, "", "Unknown Exception", e2);
		}
		// condition is still 0 when the tracker isn't ready or send threw, and then the message is
		// kept on disk instead.
		if( condition == 0){
			message.saveToLocal(priority);
		}
		
		// The interval is in seconds; for example 5 gives a 5000 ms sleep here and after each
		// cached file sent below, up to getQueueCountC files.
		int wait = config.getInterval(priority);
		int quantity = config.getQueueCountC();

		// 休眠(单位毫秒)
		sleepInterval(1000L * wait);
		if( tracker.canPersist() ){
			sendCachedFiles(quantity, wait);
		}
	}
	
	private void resendQueued(){
		Tracker tracker = Tracker.getInstance();
		Configuration2 config = tracker.getCache();
		// For example counts of 10, 20 and 30 with an interval of 2 allow up to 60 files and about
		// 120 seconds of pauses.
		int wait = config.getIntervalA();
		int quantity = config.getQueueCountA();
		// The limit is the three queue counts together, each file followed by a pause of
		// getIntervalA seconds.
		quantity += config.getQueueCountB();
		quantity += config.getQueueCountC();
		sendCachedFiles(quantity, wait);
	}

	/**
	 * Tries at most amount files from the unsent folder, in the order listFiles returns them.
	 */
	private synchronized void sendCachedFiles(int amount, int interval) {
		File[] allFile = null;
		Tracker tracker = null;
		String path = null;
		try {
			tracker = Tracker.getInstance();
			path = MessageStorage.getCachePath() + "/unsent/";
			File file = new File(path);
			allFile = file.listFiles();
		} catch (Exception e) {
			Logger.error(TAG, "", "procCached get filelist error", e);
		} catch (Throwable e) {
			Logger.error(TAG, "", "procCached get filelist error", e);
		}
		
		if (allFile != null) {
			Request data = null;
			long count = 0;
			for (File cachedFile : allFile) {
				boolean sent = false;
				count++;
				// count rises before the check, so exactly amount files are tried, and an amount
				// of 0 or less tries none.
				if(count > amount){
					break;
				}
				try {
					String cachedFilePath = path + cachedFile.getName();
					// 文件名格式：类型_优先级_键值
					String[] configs = cachedFile.getName().split("_");
					LogType msgType = LogType.valueOf(configs[0]);
					
					// For example "Event_1_7" gives LogType.Event, priority 1 and key 7.
					int idx = Integer.parseInt(configs[1]);
					data = null;
					int key = Integer.parseInt(configs[2]);

					FileInputStream fileInputStream = new FileInputStream(cachedFilePath);
					try {
					// A LogType with no case here leaves data null, so the file is not sent and
					// stays on disk.
					switch (msgType) {
					case Environment:
						EnvironmentProto.Environment envaronment = EnvironmentProto.Environment.parseFrom(fileInputStream);
						data = new DeviceEnvironment(key, envaronment);
						break;
					case Widget:
						WidgetProto.Widget widget = WidgetProto.Widget.parseFrom(fileInputStream);
						data = new WidgetRequest(key, widget);
						break;
					case App:
						AppProto.AppRequest app = AppProto.AppRequest.parseFrom(fileInputStream);
						data = new AppRequest(key, app);
						break;
					case Event:
						EventProto.EventRequest event = EventProto.EventRequest.parseFrom(fileInputStream);
						data = new EventRequest(key, event);
						break;
					case VideoPlay:
						VideoPlayProto.VideoPlay vodPlay = VideoPlayProto.VideoPlay.parseFrom(fileInputStream);
						data = new VideoPlayRequest(key, vodPlay);
						break;
					case MusicPlay:
						MusicPlayProto.MusicPlay musicPlay = MusicPlayProto.MusicPlay.parseFrom(fileInputStream);
						data = new MusicPlayRequest(key, musicPlay);
						break;
					case Batch:
						BatchProto.Batch batch = BatchProto.Batch.parseFrom(fileInputStream);
						data = new BatchRequest(key, batch);
						break;
					}
					} finally {
						fileInputStream.close();
					}
					
					// The same readiness gate as dispatchMessage; a file whose priority isn't
					// ready now stays for a later pass.
					if((tracker.canPersist() && idx == 0) ||
						(tracker.isReadyToSend() && idx == 1) ||
							(tracker.isReadyToUpload() && idx == 2)){
						if(data != null){
							sent = data.send(idx);
						}
					}
					if(sent){
						cachedFile.delete();
						Logger.debug(TAG, "", "procCached:" + cachedFilePath + " send success");
					}
				} catch (MessageException e) {
					Logger.error(TAG, "", "procCachedSend cached msg failed : ,read err,"+ data, e);
					return;
				} catch (TrackerException e) {
					Logger.error(TAG, "", "procCachedSend cached msg failed : ,tracker err,"+ data, e);
					return;
				} catch (Exception e) {
					Logger.error(TAG, "", "procCachedSend cached msg failed : ,exception,"+ data, e);
					return;
				}
				// The pause follows every tried file, sent or not.
				sleepInterval(1000L * interval);
			}
		}
	}

	/**
	 * A non-positive interval returns at once; an interrupt cuts the pause short and is only
	 * logged.
	 */
	private void sleepInterval(long interval) {
		if (interval > 0) {
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				Logger.error(TAG, "",
						"Some exception occurs when try to sleep specified interval", e);
			}
		}
	}

	private static final String TAG = "AgnesTracker_MessageProcessor";
}
