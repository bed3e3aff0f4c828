/*
 * Robolectric tests of HeartBeatController and HeartBeatStorage. They check one kept date a day
 * and the gzipped URL-safe Base64 JSON encoding, which clears what it reads. They check that
 * nothing is kept without listeners or while the user is locked, that the status is sent once a
 * day, and that OfferRejectingCounter refuses offers. All controllers share the persistence key
 * "key", so one controller sees what another wrote.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.UserManager;
import android.util.Base64;

import app.queue.OfferRejectingCounter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatControllerTest {
    /**
     * One day in milliseconds, used to move stored times on to the next UTC date.
     */
    private static final long DAY = 86_400_000L;
    /**
     * A fixed time that formats as 2023-11-14 in UTC, as the storage test expects.
     */
    private static final long NOV_14_2023 = 1_700_000_000_000L;

    private final Application app = RuntimeEnvironment.getApplication();

    private HeartBeatController controller(Set<HeartBeatListener> listeners) {
        // The last argument yields "agent-1", the user agent the encoded JSON must name.
        return new HeartBeatController(app, "key", listeners, () -> () -> "agent-1");
    }

    /**
     * Waits up to five seconds for the task to finish on whatever thread runs it, fails on
     * timeout, then returns the result.
     */
    private static Object await(Task<?> task) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        task.addOnCompleteListener(finished -> done.countDown());
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return task.getResult();
    }

    private static String decode(Object encoded) throws Exception {
        // Reverses the encoding: URL-safe Base64 without wrapping or padding, then gunzip to UTF-8
        // JSON.
        byte[] zipped = Base64.decode((String) encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void keepsOneHeartbeatADayThenEncodesAndClearsThem() throws Exception {
        HeartBeatController controller = controller(Set.of(new HeartBeatListener() { }));
        controller.scheduleHeartBeatSave();
        // A second save on the same day adds no date.
        controller.scheduleHeartBeatSave();
        String today = HeartBeatStorage.formatDate(System.currentTimeMillis());
        assertEquals("{\"heartbeats\":[{\"agent\":\"agent-1\",\"dates\":[\"" + today + "\"]}],\"version\":\"2\"}",
                decode(await(controller.getEncodedHeartBeats())));
        // The first read cleared the heartbeats, so this read finds an empty list.
        assertEquals("{\"heartbeats\":[],\"version\":\"2\"}", decode(await(controller.getEncodedHeartBeats())));
    }

    @Test
    public void keepsNothingWithoutListenersOrWhileTheUserIsLocked() throws Exception {
        // With no listeners this save keeps nothing, which the last read below confirms under the
        // shared key.
        controller(Collections.emptySet()).scheduleHeartBeatSave();
        HeartBeatController listened = controller(Set.of(new HeartBeatListener() { }));
        shadowOf(app.getSystemService(UserManager.class)).setUserUnlocked(false);
        listened.scheduleHeartBeatSave();
        // While the user is locked, the answer is an empty string rather than encoded JSON.
        assertEquals("", await(listened.getEncodedHeartBeats()));
        shadowOf(app.getSystemService(UserManager.class)).setUserUnlocked(true);
        // Once unlocked, an empty encoded list shows that neither controller stored a heartbeat.
        assertEquals("{\"heartbeats\":[],\"version\":\"2\"}", decode(await(listened.getEncodedHeartBeats())));
    }

    @Test
    public void statusIsSentOnceADay() {
        HeartBeatController controller = controller(Collections.emptySet());
        // The first call of the day answers 3 and a second call on the same day answers 1; a day
        // later, shouldSend is true again.
        assertEquals(3, controller.getStatus());
        assertEquals(1, controller.getStatus());
        assertTrue(controller.storage.get().shouldSend(System.currentTimeMillis() + DAY));
    }

    @Test
    public void storageKeepsOneDateADayUnderItsAgent() {
        HeartBeatStorage storage = new HeartBeatStorage(app, "rules");
        storage.storeHeartBeat(NOV_14_2023, "a");
        // Same UTC day as the first save, so b gets no date here: the day check spans all agents.
        storage.storeHeartBeat(NOV_14_2023 + 1000, "b");
        storage.storeHeartBeat(NOV_14_2023 + DAY, "a");
        // So b's only date is two days on, while a keeps two dates, sorted.
        storage.storeHeartBeat(NOV_14_2023 + 2 * DAY, "b");
        Set<HeartBeatInfo> expected = Set.of(
                new HeartBeatResult("a", new ArrayList<>(List.of("2023-11-14", "2023-11-15"))),
                new HeartBeatResult("b", new ArrayList<>(List.of("2023-11-16"))));
        assertEquals(expected, Set.copyOf(storage.getHeartBeats()));
        storage.clearHeartBeats();
        assertTrue(storage.getHeartBeats().isEmpty());
        // Another persistence key opens another file, in which agent a does not appear.
        assertFalse(new HeartBeatStorage(app, "other").preferences.getAll().containsKey("a"));
    }

    @Test
    public void offerRejectingCounterRefusesOffers() {
        // offer must throw UnsupportedOperationException; reaching fail() means it did not.
        try {
            new OfferRejectingCounter<String>() { }.offer("x");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
