/*
 * Exercises the database controller's asynchronous API. Writes are called directly, and query
 * answers reach a listener that appends them to a list the tests poll. Rows are built by
 * reflection over 27 public colour fields, so each field holds a value unique to its row and
 * index. A separate test opens a fresh helper while its handler thread is blocked and checks that
 * the table already exists.
 */
package com.torvavio.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import com.torvavio.Fixtures;
import com.torvavio.app.AppCache;
import com.torvavio.model.MosaicData;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerTest {
    /**
     * The listener fills this list while waitFor reads it. A copy-on-write list lets both sides
     * work without locks.
     */
    private final List<QueryResult> results = new CopyOnWriteArrayList<>();
    private DatabaseController db;

    private static Field colour(int i) throws Exception {
        // Maps 0..26 to a field name: i/9 picks the colour and i%9 the suffix, so i = 14 gives
        // "green5".
        return MosaicData.class.getField(new String[] {"red", "green", "blue"}[i / 9] + i % 9);
    }

    private static MosaicData row(long id, int checked) throws Exception {
        MosaicData d = new MosaicData("p" + id);
        d.checked = checked;
        d.imageId = id;
        // Each field holds id*100+i, so row 12 stores 1214 in green5.
        for (int i = 0; i < 27; i++) colour(i).setInt(d, (int) id * 100 + i);
        return d;
    }

    private List<MosaicData> query(MosaicData filter, boolean kd) {
        // Old answers are cleared so waitFor only sees the answer to this call, and only the first
        // answer is checked.
        results.clear();
        db.queryBaseImage(filter, kd);
        Fixtures.waitFor(() -> !results.isEmpty());
        assertEquals(kd ? DbOperation.QUERY_BASE_IMAGE_KDTREE : DbOperation.QUERY_BASE_IMAGE, results.get(0).operation);
        List<MosaicData> rows = new ArrayList<>((List<MosaicData>) results.get(0).data);
        // Rows are sorted by media id, since the order of the answer isn't asserted.
        rows.sort(Comparator.comparingLong(d -> d.imageId));
        return rows;
    }

    private static List<Long> ids(List<MosaicData> rows) {
        List<Long> ids = new ArrayList<>();
        for (MosaicData d : rows) ids.add(d.imageId);
        return ids;
    }

    @Before
    public void setUp() throws Exception {
        db = AppCache.getDatabase(RuntimeEnvironment.getApplication());
        db.addListener(results::add);
        // Row 13 is saved unchecked, so selection filters and counts differ from the full list.
        db.saveBaseImages(Arrays.asList(row(11, 1), row(12, 1), row(13, 0)));
    }

    // saved base images reach the observer with path, selection and all 27 colours; a checked-1 filter keeps the selected
    @Test
    public void savedBaseImagesComeBackToObservers() throws Exception {
        List<MosaicData> all = query(null, false);
        assertEquals(Arrays.asList(11L, 12L, 13L), ids(all));
        for (MosaicData d : all) {
            assertEquals("p" + d.imageId, d.path);
            assertEquals(d.imageId == 13 ? 0 : 1, d.checked);
            for (int i = 0; i < 27; i++) assertEquals((int) d.imageId * 100 + i, colour(i).getInt(d));
        }
        MosaicData filter = new MosaicData();
        filter.checked = 1;
        // true asks for the KD-tree variant, whose answer carries QUERY_BASE_IMAGE_KDTREE.
        assertEquals(Arrays.asList(11L, 12L), ids(query(filter, true)));
    }

    // a new database has its tables as it opens, while the helper's thread is still busy
    @Test
    public void newDatabaseHasItsTablesWhenItOpens() throws Exception {
        RuntimeEnvironment.getApplication().deleteDatabase("Mosaicture.db");
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        CountDownLatch busy = new CountDownLatch(1);
        // Blocks the helper's handler thread until the finally block, so nothing posted to it can
        // run while the table is checked.
        helper.getHandler().post(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        try (Cursor c = helper.getWritableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE name = 'TB_BASE_IMAGE'", null)) {
            assertEquals(1, c.getCount());
        } finally {
            busy.countDown();
            // The blocked task is released before the helper closes.
            helper.close();
        }
    }

    // updateBaseImages flips what countSelectedBaseImages counts; deleteBaseImagesOfPhoto removes by
    // media id, deleteBaseImages by row id
    @Test
    public void selectionAndRemovalRules() {
        // Each count is polled rather than read once, because the update may not have landed when
        // the call returns.
        Fixtures.waitFor(() -> db.countSelectedBaseImages() == 2);
        db.updateBaseImages(false, Arrays.asList(11L, 12L));
        Fixtures.waitFor(() -> db.countSelectedBaseImages() == 0);
        db.updateBaseImages(true, Arrays.asList(13L));
        Fixtures.waitFor(() -> db.countSelectedBaseImages() == 1);
        // After sorting by media id, index 0 is media id 11, and its id field is the row id that
        // deleteBaseImages takes.
        long rowOf11 = query(null, false).get(0).id;
        db.deleteBaseImagesOfPhoto(13);
        db.deleteBaseImages(Arrays.asList(rowOf11));
        // Row 13 was removed by media id and row 11 by row id, which leaves 12.
        assertEquals(Arrays.asList(12L), ids(query(null, false)));
    }
}
