/*
 * Tests of the report queue. Rows written into the report database through DBManager, each holding
 * a Base64 parameter, are expected to reach the local server decoded in server.reports and then be
 * deleted. One test covers rows left over from before a restart. The other drives ReportDBObserver
 * directly, showing that a CTA flag holds sending, that a self change with one row waits for a
 * timer, and that a self change with seven rows sends at once.
 */
package com.wellefen.xiuxian.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.peldadex.wali.gamecenter.report.ReportDBObserver;
import com.peldadex.wali.gamecenter.report.ReportManager;
import com.peldadex.wali.gamecenter.report.db.DBManager;
import com.peldadex.wali.gamecenter.report.db.ReportData;

import java.time.Duration;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;

public class ReportQueueTest extends GameHarness {

    /**
     * The parameter is Base64-encoded with NO_WRAP, so the server is expected to receive the plain
     * text again, for example "event=left-get".
     */
    private static void store(String method, String param) {
        DBManager.getReportDao().insert(new ReportData(null, method, Base64.encodeToString(param.getBytes(), Base64.NO_WRAP)));
    }

    @Test
    public void startSendsWhatAnEarlierRunLeft() throws Exception {
        launch();
        store("get", "event=left-get");
        store("post", "event=left-post-1");
        store("post", "event=left-post-2");

        // The rows are stored after the first launch has finished, so only the start triggered by
        // restart can have sent them.
        restart();
        await(() -> server.reports.contains("event=left-get") && server.reports.contains("event=left-post-1")
                && server.reports.contains("event=left-post-2"));
        assertEquals(0, DBManager.getReportDao().count());
    }

    @Test
    public void ctaModeHoldsAndFewSelfChangesWaitForTheTimer() throws Exception {
        AppActivity app = launch();
        ReportDBObserver observer = new ReportDBObserver(app);
        store("get", "event=held");
        // With isCTAluseable true, the change notice leaves the row in the database.
        ReportManager.getInstance().isCTAluseable = true;
        observer.onChange(false);
        assertEquals(1, DBManager.getReportDao().count());

        ReportManager.getInstance().isCTAluseable = false;
        // A self change with only one row stored also leaves that row in place.
        observer.onChange(true);
        assertEquals(1, DBManager.getReportDao().count());
        // Advancing the main looper by 31 seconds lets the delayed send run; the row then reaches
        // the server and is deleted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> server.reports.contains("event=held"));
        assertEquals(0, DBManager.getReportDao().count());

        for (int i = 0; i < 7; i++) {
            store("post", "event=batch-" + i);
        }
        // Seven rows are deleted by a single self-change notice without any timer, and the server
        // then receives them all, checked by the last and first entries.
        observer.onChange(true);
        assertEquals(0, DBManager.getReportDao().count());
        await(() -> server.reports.contains("event=batch-6"));
        assertTrue(server.reports.contains("event=batch-0"));
    }
}
