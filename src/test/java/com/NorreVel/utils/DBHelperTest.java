/*
 * Robolectric tests of DBHelper's SQLite tables. One test covers teams, which are stored once per
 * user and read back by uid or tid. The other covers the upload records, which are marked by image
 * path and then deleted per user.
 */
package com.NorreVel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.NorreVel.model.Teams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * Each test gets a new helper on the Robolectric application context.
     */
    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    @Test
    public void teamsAreStoredOncePerUserAndReadBack() {
        assertTrue(db.insertTeam("销售一部", "http://127.0.0.1/work/1", 1, 7L) > 0);
        assertTrue(db.insertTeam("销售二部", "http://127.0.0.1/work/2", 2, 7L) > 0);
        // the same team again for the same user is refused; another user may join it
        assertEquals(-1, db.insertTeam("销售一部", "http://127.0.0.1/work/1", 1, 7L));
        // Uniqueness is per user and team, so the same team under uid 8 is accepted.
        assertTrue(db.insertTeam("销售一部", "http://127.0.0.1/work/1", 1, 8L) > 0);

        List<Teams> teams = db.getTeams(7L);
        assertEquals(2, teams.size());
        // getTeams returns uid 7's two teams in tid order, 1 and then 2. Only uid 7's rows are
        // included.
        assertEquals(1, teams.get(0).getTid());
        assertEquals("销售一部", teams.get(0).getTname());
        assertEquals(2, teams.get(1).getTid());
        assertEquals(0, db.getTeams(9L).size());

        assertEquals("销售二部", db.getTname(2));
        // A tid with no row gives an empty string, not null.
        assertEquals("", db.getTname(3));
    }

    @Test
    public void uploadRecordsAreMarkedAndTheUploadedOnesOfAUserDeleted() {
        for (String[] row : new String[][]{{"u1", "/a.jpg"}, {"u1", "/b.jpg"}, {"u2", "/a.jpg"}}) {
            // The rows go in by raw SQL because the test needs records that start in the
            // not-uploaded state, with a shared image path across two users.
            db.getWritableDatabase().execSQL("insert into record (uname, image, state) values (?, ?, '未上传')", row);
        }
        // The update matches on the image alone, so both /a.jpg rows are marked, u1's and u2's.
        db.updateRecord("/a.jpg", "已上传");
        db.deleteAllRecord("u1");
        // Traced: three rows, then only u1's marked /a.jpg row is deleted. That leaves u1's
        // /b.jpg, which was never marked, and u2's /a.jpg, for a count of 2.
        assertEquals(2, android.database.DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "record"));
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "record", "uname='u1' and image='/a.jpg'"));
        // Called only to show that it runs without error; nothing is asserted about it.
        db.deleteAllExhibition();
    }
}
