package com.le.mobile.lebox.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The play history through the manifest's provider, as the player and the cache lists use it. */
@RunWith(RobolectricTestRunner.class)
public class MediaRecordDaoTest {

    @Test
    public void insertReadUpdateDelete() throws Exception {
        MediaRecordDao dao = new MediaRecordDao(RuntimeEnvironment.getApplication());
        String a = "http://127.0.0.1/webdav/USB-disk-1/media/a.mp4";
        String b = "http://127.0.0.1/webdav/USB-disk-1/media/b.mp4";
        dao.insertRecord(new PlayItem(a, 1000, 5000, 0, null, 0, "A", "11"));
        Thread.sleep(5);
        dao.insertRecord(new PlayItem(b, 2000, 8000, 0, null, 0, "B", "12"));
        Thread.sleep(5);
        dao.updateRecord(new PlayItem(a, 2500, 5000, 0, null, 0, "A", "11"));

        List<PlayItem> all = dao.getAllRecords();
        assertEquals(2, all.size());
        assertEquals("A", all.get(0).getVideoName());
        assertEquals(2500, all.get(0).getProgress());
        assertEquals(5000, all.get(0).getTotalSize());
        assertEquals("12", dao.getRecord(b).getVid());

        dao.deleteRecord(new PlayItem("B").getName());
        assertFalse(dao.hasRecord(b));
        assertEquals(1, dao.getAllRecords().size());
    }
}
