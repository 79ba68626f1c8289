/*
 * Robolectric tests for DispatchTask and DispatchTask2: run and run2 build a task with the given
 * tag or kind, fill its fields and call run on the current thread, and AudioCaptureTest uses the
 * same helpers. Each test records callback output in seen, in call order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;
import java.util.regex.Pattern;

import kotlin.Result;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.external.ExternalParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlueJobsTest {
    /**
     * Starts empty in each test, since JUnit makes a fresh instance per test method.
     */
    private final List<Object> seen = new ArrayList<>();

    /**
     * Puts a result list or an error into seen, so one list shows which path each dispatch took.
     */
    private final DispatchListener dispatchListener = new DispatchListener() {
        @Override
        public void onResult(List results) {
            seen.add(results);
        }

        @Override
        public void onError(Throwable error) {
            seen.add(error);
        }
    };

    /**
     * What first, second and third mean depends on the tag; the task runs synchronously, so only
     * work it posts elsewhere needs waiting for.
     */
    static void run(int tag, Object first, Object second, Object third) {
        DispatchTask task = new DispatchTask((byte) tag);
        task.first = first;
        task.second = second;
        task.third = third;
        task.run();
    }

    /**
     * Same as run for DispatchTask2, whose kind picks what target and argument mean.
     */
    static void run2(int kind, Object target, Object argument) {
        DispatchTask2 task = new DispatchTask2((byte) kind);
        task.target = target;
        task.argument = argument;
        task.run();
    }

    @Test
    public void relayPassesErrorOverResultsAndResultsWithoutError() {
        IllegalStateException error = new IllegalStateException("x");
        run(1, error, new ResultRelay(dispatchListener), Arrays.asList(1));
        run(1, null, new ResultRelay(dispatchListener), null);
        assertEquals(Arrays.asList(error, null), seen);
    }

    @Test
    public void dispatcherRoutesMappedRequestsToListeners() {
        Function<DispatchRequest, Payload> echo = request -> new Payload(Arrays.asList(request.params.get("q")));
        RequestDispatcher dispatcher = new RequestDispatcher(Runnable::run, Map.of("search", echo));
        // "/Search/" reaches the "search" handler despite slashes and case; "/none" has no handler
        // and comes back as IllegalArgumentException.
        run(6, dispatcher, new RequestSpec("/Search/", Map.of("q", "a")), dispatchListener);
        run(6, dispatcher, new RequestSpec("/none", Map.of()), dispatchListener);
        // Tag 7 hands the payload straight to a ResultListener rather than a DispatchListener.
        run(7, dispatcher, new RequestSpec("search", Map.of("q", "b")), (ResultListener) payload -> seen.add(payload.values));
        assertEquals(Arrays.asList("a"), seen.get(0));
        assertTrue(seen.get(1) instanceof IllegalArgumentException);
        assertEquals(Arrays.asList("b"), seen.get(2));
    }

    @Test
    public void eventGoesToFirstEntryWithTheName() {
        EntryEvent event = new EntryEvent("e");
        ArrayList<NamedEntry> entries = new ArrayList<>(Arrays.asList(
                new NamedEntry("a", null), new NamedEntry("b", e -> seen.add("first")), new NamedEntry("b", e -> seen.add("second"))));
        run(8, entries, event, "b");
        run(8, entries, event, "a");
        run(8, entries, event, "z");
        assertEquals(Arrays.asList("first"), seen);
    }

    @Test
    public void externalParserOutputBecomesMetadata() {
        ExternalParser parser = new ExternalParser();
        // A pattern mapped to an empty name takes the key from group 1 and the value from group 2,
        // so "artist=Me" becomes artist.
        parser.setMetadataExtractionPatterns(Map.of(Pattern.compile("Title: (.*)"), "title", Pattern.compile("(\\w+)=(\\w+)"), ""));
        Metadata metadata = new Metadata();
        run(17, parser, new ByteArrayInputStream("Title: Song\nartist=Me\n".getBytes(StandardCharsets.UTF_8)), metadata);
        assertEquals("Song", metadata.get("title"));
        assertEquals("Me", metadata.get("artist"));
    }

    @Test
    public void selectionCachesPayloadAndRefreshesOnlyWhenMarked() {
        SelectionView view = new SelectionView(new SelectionAdapter());
        SelectionStateHolder holder = new SelectionStateHolder();
        holder.state = new SelectionState(view);
        ItemPayload payload = new ItemPayload("p");
        run(24, new SelectionHost(holder), "k1", new SelectableItem(3, payload));
        assertEquals("k1", ((SelectionState) holder.state).selectedKey);
        assertSame(payload, view.adapter.bound.get(3));
        view.adapter.cache.entries.put(5, payload);
        run(24, new SelectionHost(holder), "k2", new SelectableItem(5, null));
        assertEquals("k2", ((SelectionState) holder.state).selectedKey);
        assertNull(view.adapter.bound.get(5));
    }

    @Test
    public void smallJobsReachTheirTargets() {
        EntryTarget target = new EntryTarget();
        // Tag 25 calls UsbAccess.applyEntry, copying the entry's key and value into the target's
        // map.
        run(25, new UsbAccess(RuntimeEnvironment.getApplication()), target, Map.entry("k", "v"));
        assertEquals("v", target.values.get("k"));
        ChannelRegistrar registrar = new ChannelRegistrar();
        run2(12, new ChannelRegistration("c", null), registrar);
        assertTrue(registrar.registrations.containsKey("c"));
        ConnectionManager manager = new ConnectionManager();
        run2(22, manager, new ConnectionEvent("p", true));
        assertTrue(manager.connectedPeers.contains("p"));
        List<Runnable> queued = new ArrayList<>();
        // The serial executor hands one runnable at a time to queued: after two submissions only
        // the first is queued, and running it queues the second, giving 1 then 2.
        SerialExecutor serial = new SerialExecutor(queued::add);
        run2(23, serial, (Runnable) () -> seen.add(1));
        run2(23, serial, (Runnable) () -> seen.add(2));
        assertEquals(1, queued.size());
        queued.remove(0).run();
        queued.remove(0).run();
        assertEquals(Arrays.asList(1, 2), seen);
    }

    @Test
    public void filePickAnswersValueOrOutOfMemory() {
        // success throws OutOfMemoryError for null, so the second pick shows how the job reports
        // that failure: as the error code "out_of_memory".
        io.flutter.plugin.common.MethodChannel.Result result = new io.flutter.plugin.common.MethodChannel.Result() {
            @Override
            public void success(Object value) {
                if (value == null) {
                    throw new OutOfMemoryError();
                }
                seen.add(value);
            }

            @Override
            public void error(String code, String message, Object details) {
                seen.add(code);
            }
        };
        run2(14, new ResultHolder(result), "data");
        run2(14, new ResultHolder(result), null);
        assertEquals(Arrays.asList("data", "out_of_memory"), seen);
    }

    @Test
    public void futureDeliversCompletionOrCause() {
        ResultCallback callback = result -> seen.add(result);
        // Kind 18 turns a completed future into a Result holding the Completion's value, and a
        // failed one into a Result whose exception is the same cause object, not wrapped.
        ResultFuture done = new ResultFuture();
        done.complete(new Completion("v"));
        run2(18, done, callback);
        ResultFuture failed = new ResultFuture();
        IllegalStateException cause = new IllegalStateException();
        failed.completeExceptionally(cause);
        run2(18, failed, callback);
        assertEquals("v", ((Result) seen.get(0)).getOrNull());
        assertSame(cause, ((Result) seen.get(1)).exceptionOrNull());
    }
}
