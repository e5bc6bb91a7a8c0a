package org.litepal.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class DataSupportTest {
    static class Task extends DataSupport {
        private String upId;
        private String ssid;
        private int transferState;
        private long transferSize;

        Task() {
        }

        Task(String upId, String ssid) {
            this.upId = upId;
            this.ssid = ssid;
        }
    }

    @Test
    public void saveWhereUpdateDelete() {
        new Task("a", "home").save();
        Task b = new Task("b", "home");
        b.save();
        new Task("c", "other").save();
        b.transferSize = 7;
        b.save();

        ContentValues values = new ContentValues();
        values.put("transferState", 2);
        assertEquals(1, DataSupport.updateAll(Task.class, values, "upId = ?", "b"));
        Task found = DataSupport.where("ssid =? and upId =?", "home", "b").findFirst(Task.class);
        assertEquals(2, found.transferState);
        assertEquals(7, found.transferSize);

        DataSupport.deleteAll(Task.class, "ssid =?", "home");
        List<Task> left = DataSupport.findAll(Task.class);
        assertEquals(1, left.size());
        assertEquals("c", left.get(0).upId);
        assertNull(DataSupport.where("upId = ?", "a").findFirst(Task.class));
    }
}
