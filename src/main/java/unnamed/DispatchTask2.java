/*
 * Packs many small deferred actions into one Runnable: a byte kind chosen at construction selects
 * a branch in run(), and the two untyped slots target and argument carry that branch's receiver
 * and payload. Creators set kind, fill both slots, then hand the object to a Handler or Executor,
 * so each action runs on whichever thread that queue serves. Several branches build further tasks
 * of this class or sibling task classes and post them onward, for instance capture control posting
 * callbacks to the engine's main handler and image-processing results posting to a listener
 * executor. The largest branch, kind 25, takes one RTSP message given as a list of lines and
 * either completes a pending request of the session or answers a server request.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.AudioDeviceInfo;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.common.collect.ImmutableList;

import kotlin.Result;

public final class DispatchTask2 implements Runnable {
    /**
     * Fixed at construction; values 0 to 28 each have their own case, and any other value,
     * including the 29 posted by the processing-failure path, falls to the default branch that
     * reports an image-processing failure.
     */
    public final byte kind;
    /**
     * Receiver of the action; its expected class depends on kind, and the cast in run() throws
     * ClassCastException if a creator pairs the wrong object with a kind.
     */
    public Object target;
    /**
     * Payload for the action, cast in run() to the type its kind expects; kind 5 swaps the roles,
     * holding the engine here. It is never cleared after running, so it stays reachable while the
     * task is.
     */
    public Object argument;

    /**
     * Only the kind is set here; target and argument start null and must be assigned before the
     * task is posted, since each branch reads them through casts.
     */
    public DispatchTask2(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Each case reads its own pair of slots and breaks, so one run performs exactly one
        // action.
        switch (kind) {
            case 0: {
                // The exception is wrapped in a Result.Failure and passed boxed to the callback,
                // so the callback sees a failed Result rather than a thrown exception.
                ResultCallback cb = (ResultCallback) target;
                Exception error = (Exception) argument;
                Result.Failure f = new Result.Failure(error);
                cb.invoke(Result.box_impl(Result.constructor_impl(f)));
            }
            break;
            case 1: {
                // Same as kind 0; kind 1 is the value the capture-stop error path below posts.
                ResultCallback cb = (ResultCallback) target;
                Exception error = (Exception) argument;
                Result.Failure f = new Result.Failure(error);
                cb.invoke(Result.box_impl(Result.constructor_impl(f)));
            }
            break;
            case 2: {
                // Success counterpart: the device list itself becomes the Result value, posted by
                // kind 4 after a refresh.
                ResultCallback cb = (ResultCallback) target;
                ArrayList devices = (ArrayList) argument;
                cb.invoke(Result.box_impl(Result.constructor_impl(devices)));
            }
            break;
            case 3: {
                MediaEngineHandler engine = (MediaEngineHandler) target;
                ResultCallback callback = (ResultCallback) argument;
                // Stops only the selected device when one is set, otherwise every capture; true is
                // passed the same way in both calls.
                try {
                    if (engine.selectedDeviceId != null) {
                        engine.stopCaptureDevice(engine.selectedDeviceId, true);
                    } else {
                        engine.stopAllCapture(true);
                    }
                    // On success the callback is handed to a ResultTask of kind 5 on the main
                    // handler, so completion reaches the caller on that handler's thread rather
                    // than on this one.
                    Handler h = engine.mainHandler;
                    ResultTask poster = new ResultTask((byte) 5);
                    poster.callback = callback;
                    h.post(poster);
                } catch (Exception e) {
                    // Any exception from stopping is logged and turned into a kind-1 task carrying
                    // the same callback, so the caller receives a failed Result instead of no
                    // answer.
                    Log.e("MediaEngineHandler", "forceStopCapture failed", e);
                    Handler h = engine.mainHandler;
                    DispatchTask2 errTask = new DispatchTask2((byte) 1);
                    errTask.target = callback;
                    errTask.argument = e;
                    h.post(errTask);
                }
            }
            break;
            case 4: {
                MediaEngineHandler engine = (MediaEngineHandler) target;
                ResultCallback callback = (ResultCallback) argument;
                // The refresh runs on the current thread; only the delivery of its list moves to
                // mainHandler through a kind-2 task.
                ArrayList devices = engine.refreshDevices();
                Handler h = engine.mainHandler;
                DispatchTask2 task = new DispatchTask2((byte) 2);
                task.target = callback;
                task.argument = devices;
                h.post(task);
            }
            break;
            case 5: {
                // target holds the devices the framework reported as removed
                AudioDeviceInfo[] removedDevices = (AudioDeviceInfo[]) target;
                MediaEngineHandler engine = (MediaEngineHandler) argument;
                // Each removed AudioDeviceInfo is converted to the engine's string id so it can be
                // compared with the tracked ids.
                ArrayList<String> removedIds = new ArrayList<>(removedDevices.length);
                for (AudioDeviceInfo d : removedDevices) removedIds.add(MediaEngineHandler.deviceId(d));
                Set<String> removedIdSet = IterableUtils.toSet(removedIds);
                Iterable<String> trackedIds = IterableUtils.toList(engine.activeDeviceIds);
                ArrayList<String> removed = new ArrayList<>();
                // Keeps only tracked ids the framework reported; for example removed {a, b}
                // against tracked {b, c} leaves just b to handle, and removals of untracked
                // devices are ignored.
                for (String id : trackedIds) {
                    if (removedIdSet.contains(id)) removed.add(id);
                }
                for (String rid : removed) {
                    boolean hotplugGuard = false;
                    // A removal is ignored only when a USB capture session exists for the id and
                    // its device name is still a key in UsbManager's current device list; without
                    // a session, or with a null name, the removal proceeds.
                    UsbCaptureSession entry = engine.usbSessions.get(rid);
                    if (entry != null) {
                        String deviceName = entry.connection.device.getDeviceName();
                        if (deviceName != null) {
                            UsbAccess usbAccess = engine.usbAccess;
                            boolean stillAttached = usbAccess.getUsbManager().getDeviceList().containsKey(deviceName);
                            if (stillAttached) hotplugGuard = true;
                        }
                    }
                    if (hotplugGuard) {
                        Log.i("MediaEngineHandler", "[hotplug] ignoring framework removal of '" + rid + "' — device still attached (audio-policy reshuffle); direct-USB capture continues");
                    } else {
                        // Teardown order: stop capture, clear the selection if it pointed at this
                        // id so kind 3 no longer picks it, notify the device listener, then post a
                        // DeviceStoppedTask for the id.
                        engine.stopCaptureDevice(rid, true);
                        if (ObjectUtils.areEqual(engine.selectedDeviceId, rid)) {
                            engine.selectedDeviceId = null;
                        }
                        engine.deviceListener.onDeviceRemoved(rid);
                        DeviceStoppedTask postTask = new DeviceStoppedTask((byte) 0);
                        postTask.handler = engine;
                        postTask.deviceId = rid;
                        engine.postEvent(postTask);
                    }
                }
                // After all removals the device list is refreshed once and a kind-3
                // HandlerEventTask is posted, even when no id matched.
                engine.refreshDevices();
                HandlerEventTask done = new HandlerEventTask((byte) 3);
                done.handler = engine;
                engine.postEvent(done);
            }
            break;
            case 6: {
                MediaMetricsReporter reporter = (MediaMetricsReporter) target;
                TrackChangeEvent event = (TrackChangeEvent) argument;
                // Kinds 6 to 10 each forward one android.media.metrics event to the reporter's
                // playbackSession, using the report method that matches the event's class.
                reporter.playbackSession.reportTrackChangeEvent(event);
            }
            break;
            case 7: {
                MediaMetricsReporter reporter = (MediaMetricsReporter) target;
                NetworkEvent event = (NetworkEvent) argument;
                reporter.playbackSession.reportNetworkEvent(event);
            }
            break;
            case 8: {
                MediaMetricsReporter reporter = (MediaMetricsReporter) target;
                PlaybackErrorEvent event = (PlaybackErrorEvent) argument;
                reporter.playbackSession.reportPlaybackErrorEvent(event);
            }
            break;
            case 9: {
                MediaMetricsReporter reporter = (MediaMetricsReporter) target;
                PlaybackMetrics event = (PlaybackMetrics) argument;
                reporter.playbackSession.reportPlaybackMetrics(event);
            }
            break;
            case 10: {
                MediaMetricsReporter reporter = (MediaMetricsReporter) target;
                PlaybackStateEvent event = (PlaybackStateEvent) argument;
                reporter.playbackSession.reportPlaybackStateEvent(event);
            }
            break;
            case 11: {
                // Kinds 11 and 12 only forward: the event goes to the consumer, and in kind 12 the
                // argument is the registrar that receives the registration.
                EventConsumer ec = (EventConsumer) target;
                MediaEvent event = (MediaEvent) argument;
                ec.accept(event);
            }
            break;
            case 12: {
                ChannelRegistration reg = (ChannelRegistration) target;
                ChannelRegistrar registrar = (ChannelRegistrar) argument;
                registrar.register(reg);
            }
            break;
            case 13: {
                Surface surface = (Surface) target;
                SurfaceTexture texture = (SurfaceTexture) argument;
                // Both objects are released, the Surface first and then the SurfaceTexture.
                surface.release();
                texture.release();
            }
            break;
            case 14: {
                io.flutter.plugin.common.MethodChannel.Result result = ((ResultHolder) target).result;
                Object value = argument;
                try {
                    // If delivering the value to the Flutter result fails with OutOfMemoryError,
                    // the same result is completed with an out_of_memory error instead, so the
                    // Dart side still gets a reply.
                    result.success(value);
                } catch (OutOfMemoryError e) {
                    result.error("out_of_memory", "Selected files are too large to return in memory. Disable withData or use withReadStream.", null);
                }
            }
            break;
            case 15: {
                NetworkTypeListener networkTypeListener = (NetworkTypeListener) target;
                Context context = (Context) argument;
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // Registers a new ConnectivityReceiver of kind 3 bound to the listener for
                // connectivity-change broadcasts; the receiver object is not kept anywhere in this
                // method.
                context.registerReceiver(new ConnectivityReceiver(networkTypeListener, (byte) 3), filter);
            }
            break;
            case 16: {
                ConnectivityReceiver rx = (ConnectivityReceiver) target;
                Context ctx = (Context) argument;
                NetworkTypeListener listener = rx.owner;
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The bucket stays 0 when no ConnectivityManager is available or the
                // active-network query throws SecurityException; a missing or disconnected network
                // gives 1.
                int bucket = 0;
                if (cm != null) {
                    NetworkInfo info = null;
                    boolean queryFailed = false;
                    try {
                        info = cm.getActiveNetworkInfo();
                    } catch (SecurityException ignored) {
                        queryFailed = true;
                    }
                    if (queryFailed) {
                        bucket = 0;
                    } else if (info != null && info.isConnected()) {
                        // Type codes 0, 4 and 5 are refined by subtype: type 0 with subtype 13
                        // gives bucket 5, subtype 20 gives 9, subtype 1 gives 3, and an unlisted
                        // subtype gives 6, while type 1 alone gives 2.
                        switch (info.getType()) {
                            case 0:
                            case 4:
                            case 5:
                                switch (info.getSubtype()) {
                                    case 1:
                                    case 2:
                                        bucket = 3;
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        bucket = 4;
                                        break;
                                    case 13:
                                        bucket = 5;
                                        break;
                                    case 18:
                                        bucket = 2;
                                        break;
                                    case 20:
                                        bucket = 9;
                                        break;
                                    default:
                                        bucket = 6;
                                }
                                break;
                            case 1:
                                bucket = 2;
                                break;
                            case 6:
                                bucket = 5;
                                break;
                            case 7:
                                bucket = 8;
                                break;
                            case 9:
                                bucket = 7;
                                break;
                            default:
                                // Any connected type not listed above lands on 8, the same bucket
                                // as type 7.
                                bucket = 8;
                        }
                    } else {
                        bucket = 1;
                    }
                }
                // Bucket 5 is not reported directly: a TelephonyCallbackImpl bound to the listener
                // is registered on the listener's executor and unregistered right after, and only
                // when that throws a RuntimeException is 5 reported here.
                if (bucket == 5) {
                    try {
                        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                        // getClass() throws NullPointerException when no telephony service is
                        // returned, which the RuntimeException handler turns into a plain bucket-5
                        // report.
                        tm.getClass();
                        TelephonyCallbackImpl telephonyCallback = new TelephonyCallbackImpl((byte) 0);
                        telephonyCallback.listener = listener;
                        tm.registerTelephonyCallback(listener.executor, telephonyCallback);
                        tm.unregisterTelephonyCallback(telephonyCallback);
                    } catch (RuntimeException e) {
                        listener.updateNetworkType(5);
                    }
                } else {
                    listener.updateNetworkType(bucket);
                }
            }
            break;
            case 17:
                ((ResultListener) target).onResult((Payload) argument);
                break;
            case 18: {
                ResultFuture future = (ResultFuture) target;
                ResultCallback callback = (ResultCallback) argument;
                try {
                    // The future's value goes to deliverResult; an InterruptedException or
                    // ExecutionException from get() goes to deliverError with the same callback
                    // instead.
                    CallbackUtils.deliverResult(future.get(), callback);
                } catch (InterruptedException | ExecutionException e) {
                    CallbackUtils.deliverError(e, callback);
                }
            }
            break;
            case 19: {
                ProcessingRequest request = (ProcessingRequest) target;
                ImageProxy imageProxy = (ImageProxy) argument;
                LogUtil.debug("ProcessingRequest", "onFinalResult(ImageProxy): request ID = " + request.requestId);
                ProcessingState state = request.processingState;
                // The processing state is used only on the main thread; the check runs before any
                // field below is read.
                Threads.checkMainThread();
                // An aborted request has no listener to receive the image, so the proxy is closed
                // here; otherwise the capture future must already be done, and the state is
                // completed before the listener work is queued.
                if (state.aborted) {
                    imageProxy.close();
                } else {
                    CompatUtils.checkState("onImageCaptured() must be called before onFinalResult()", state.captureFuture.isDone());
                    state.complete();
                    Executor exec = state.listenerHolder.executor;
                    OutputFileTask task = new OutputFileTask((byte) 4);
                    task.argument = state.listenerHolder;
                    task.target = imageProxy;
                    // The image is delivered by an OutputFileTask of kind 4 on the listener's own
                    // executor, not on this thread.
                    exec.execute(task);
                }
            }
            break;
            case 20: {
                ProcessingRequest request = (ProcessingRequest) target;
                OutputFileResults results = (OutputFileResults) argument;
                LogUtil.debug("ProcessingRequest", "onFinalResult(OutputFileResults): request ID = " + request.requestId);
                ProcessingState state = request.processingState;
                Threads.checkMainThread();
                // Same flow as kind 19 for saved-file results, except an aborted request simply
                // drops them since there is no proxy to close; delivery uses an OutputFileTask of
                // kind 0.
                if (!state.aborted) {
                    CompatUtils.checkState("onImageCaptured() must be called before onFinalResult()", state.captureFuture.isDone());
                    state.complete();
                    ListenerHolder holder = state.listenerHolder;
                    Executor exec = holder.executor;
                    OutputFileTask task = new OutputFileTask((byte) 0);
                    task.argument = holder;
                    task.target = results;
                    exec.execute(task);
                }
            }
            break;
            case 21: {
                ProcessingRequest request = (ProcessingRequest) target;
                ImageProcessingFailure failure = (ImageProcessingFailure) argument;
                // The failure is logged with its cause even when the request was aborted; only a
                // non-aborted request completes its state and forwards the failure.
                LogUtil.warnWithCause("ProcessingRequest", "onProcessFailure: request ID = " + request.requestId, failure);
                ProcessingState state = request.processingState;
                Threads.checkMainThread();
                if (!state.aborted) {
                    CompatUtils.checkState("onImageCaptured() must be called before onFinalResult()", state.captureFuture.isDone());
                    state.complete();
                    Threads.checkMainThread();
                    ListenerHolder holder = state.listenerHolder;
                    Executor exec = holder.executor;
                    // Kind 29 has no case of its own, so this task reaches the default branch when
                    // the listener executor runs it.
                    DispatchTask2 task = new DispatchTask2((byte) 29);
                    task.target = holder;
                    task.argument = failure;
                    exec.execute(task);
                }
            }
            break;
            case 22: {
                ConnectionManager manager = (ConnectionManager) target;
                ConnectionEvent event = (ConnectionEvent) argument;
                // Kinds 22 to 24 only forward: the event to the manager, the command to the serial
                // executor, and the chunk to the sink's consumer.
                manager.handleEvent(event);
            }
            break;
            case 23: {
                SerialExecutor se = (SerialExecutor) target;
                Runnable command = (Runnable) argument;
                se.execute(command);
            }
            break;
            case 24: {
                ChunkSink sink = (ChunkSink) target;
                Chunk chunk = (Chunk) argument;
                sink.chunkConsumer.accept(chunk);
            }
            break;
            case 25:
                handleRtspResponse();
                break;
            case 26: {
                ((RawWriter) target).getClass();
                RawWriter writer = (RawWriter) target;
                byte[] data = (byte[]) argument;
                try {
                    // Any exception from the write ends the task here without being rethrown or
                    // logged.
                    writer.output.write(data);
                } catch (Exception e) {
                }
            }
            break;
            case 27: {
                MetricsSource source = (MetricsSource) target;
                AtomicReference result = (AtomicReference) argument;
                source.getClass();
                // The listener is read from the AtomicReference when the task runs, so whatever
                // was stored last receives a SnapshotEvent whose source is this task's target.
                SnapshotListener listener = (SnapshotListener) result.get();
                SnapshotEvent event = new SnapshotEvent();
                event.source = source;
                listener.accept(event);
            }
            break;
            case 28: {
                TrackerHolder holder = (TrackerHolder) target;
                ProcessingState state = (ProcessingState) argument;
                // Kind 28 drops the finished state from the holder's active set.
                holder.activeStates.remove(state);
            }
            break;
            default: {
                ListenerHolder listenerHolder = (ListenerHolder) target;
                ImageProcessingFailure error = (ImageProcessingFailure) argument;
                // The holder must carry a callback; a null one ends in IllegalStateException on
                // the executor's thread instead of a silent drop.
                ImageCaptureCallback listener = listenerHolder.callback;
                if (listener != null) {
                    listener.deliverFailure(error);
                } else {
                    throw new IllegalStateException("One and only one callback is allowed.");
                }
            }
        }
    }

    /**
     * Handles one RTSP message already split into lines, the first line deciding its role: a
     * status line makes it a response matched by CSeq against the session's pending requests, any
     * other first line is parsed as a server request and answered with status 405.
     */
    private void handleRtspResponse() {
        RtspMessageHandler rtspMessageHandler = (RtspMessageHandler) this.target;
        ImmutableList data = (ImmutableList) this.argument;
        RtspSession session = (RtspSession) rtspMessageHandler.session;
        RtspMessage message = session.messageSender;
        SparseArray<PendingRequest> pendingRequests = session.pendingRequests;
        Pattern pattern = RtspMessageUtil.statusLinePattern;
        // The status-line pattern is matched twice, once to choose the branch and again on a fresh
        // Matcher whose groups are read; group 1 is the numeric status code.
        if (pattern.matcher((CharSequence) data.get(0)).matches()) {
            Matcher matcher = pattern.matcher((CharSequence) data.get(0));
            Checks.checkArgument(matcher.matches());
            String statusCodeString = matcher.group(1);
            int statusCode = Integer.parseInt(statusCodeString);
            // The first empty line ends the headers; the check requires it after the first line,
            // so a message with no blank line (index -1) or with one at index 0 is rejected.
            int blankLineIndex = data.indexOf("");
            Checks.checkArgument(blankLineIndex > 0);
            List headerLines = data.subList(1, blankLineIndex);
            HeadersBuilder headersBuilder = new HeadersBuilder((byte) 20);
            for (int i = 0; i < headerLines.size(); i++) {
                // Each header line splits at its first colon plus one optional space, limit 2:
                // 'CSeq: 5' gives CSeq and 5, 'Session: abc:30' keeps abc:30 whole, and a line
                // with no colon gives one part and is skipped.
                String[] headerParts = ((String) headerLines.get(i)).split(":\\s?", 2);
                if (headerParts.length == 2) {
                    headersBuilder.put(RtspHeaders.canonicalName(headerParts[0].trim()), headerParts[1].trim());
                }
            }
            RtspHeaders headers = new RtspHeaders();
            headers.values = headersBuilder.build();
            RtspBodyDecoder bodyDecoder = new RtspBodyDecoder(RtspMessageUtil.lineSeparator);
            // Lines after the blank line are joined with the protocol line separator into the body
            // string, which only the method-2 success path parses.
            String bodyString = bodyDecoder.decode(data.subList(blankLineIndex + 1, data.size()));
            String cseqString = headers.get("CSeq");
            // getClass() makes a missing CSeq header throw NullPointerException before parseInt.
            cseqString.getClass();
            int cseq = Integer.parseInt(cseqString);
            Logger logger = session.logger;
            // A response whose CSeq matches no pending request is dropped; a matched request is
            // removed first, so a repeated response with the same CSeq is then ignored.
            PendingRequest pendingRequest = pendingRequests.get(cseq);
            if (pendingRequest != null) {
                pendingRequests.remove(cseq);
                int requestMethod = pendingRequest.method;
                try {
                    // Only status 200 reaches per-method handling; redirects, 401 and 461 get
                    // their own cases, and any other status becomes an RtspException built from
                    // the method name and code.
                    switch (statusCode) {
                        case 200:
                            // Methods 1, 3, 7, 8, 9, 11 and 12 need nothing on success, and an
                            // unlisted method code throws IllegalStateException, which the catch
                            // below does not cover.
                            switch (requestMethod) {
                                case 1:
                                case 3:
                                case 7:
                                case 8:
                                case 9:
                                case 11:
                                case 12:
                                    break;
                                case 2:
                                    // For method 2 the body is parsed and passed with the headers
                                    // in a kind-26 ResponseEvent to onDescribeResponse.
                                    ParsedBody parsedBody = BodyParser.parse(bodyString);
                                    ResponseEvent respEvent = new ResponseEvent((byte) 26, false);
                                    respEvent.first = headers;
                                    respEvent.second = parsedBody;
                                    rtspMessageHandler.onDescribeResponse(respEvent);
                                    break;
                                case 4:
                                    String publicHeader = headers.get("Public");
                                    // Method 4: unless a keep-alive is already set, a method-2
                                    // request accepting application/sdp is sent when the parsed
                                    // Public list is empty or contains 2; otherwise an error is
                                    // logged and nothing is sent.
                                    ImmutableList supported = ImmutableList.copyOf(RtspMessageUtil.parsePublicHeader(publicHeader));
                                    if (session.keepAlive == null) {
                                        if (supported.isEmpty() || supported.contains(2)) {
                                            Uri uri = session.uri;
                                            String sessionId = session.sessionId;
                                            message.sendRequest(message.buildRequest(2, sessionId, HeaderUtil.fromPairs(1, new Object[]{"Accept", "application/sdp"}, null), uri));
                                        } else {
                                            logger.logError("DESCRIBE not supported.", null);
                                        }
                                    }
                                    break;
                                case 5:
                                    rtspMessageHandler.onPauseResponse();
                                    break;
                                case 6:
                                    String rangeHeader = headers.get("Range");
                                    // Method 6: a missing Range falls back to the default range,
                                    // and a missing or unparsable RTP-Info header becomes an empty
                                    // list, so a play response is still delivered in both cases.
                                    RtspRange range = rangeHeader == null ? RtspRange.defaultRange : RtspRange.parse(rangeHeader);
                                    ImmutableList rtpInfoList;
                                    try {
                                        String rtpInfoHeader = headers.get("RTP-Info");
                                        if (rtpInfoHeader == null) {
                                            rtpInfoList = ImmutableList.of();
                                        } else {
                                            rtpInfoList = RtpInfoParser.parse(session.uri, rtpInfoHeader);
                                        }
                                    } catch (RtspParseException e) {
                                        rtpInfoList = ImmutableList.of();
                                    }
                                    ResponseEvent playEvent = new ResponseEvent((byte) 27, false);
                                    playEvent.first = range;
                                    playEvent.second = ImmutableList.copyOf(rtpInfoList);
                                    rtspMessageHandler.onPlayResponse(playEvent);
                                    break;
                                case 10:
                                    String sessionHeader = headers.get("Session");
                                    String transportHeader = headers.get("Transport");
                                    // Method 10 requires both Session and Transport; without
                                    // either, the RtspParseException thrown here is caught below
                                    // and reported through dispatchError.
                                    if (sessionHeader == null || transportHeader == null) {
                                        throw RtspParseException.create("Missing mandatory session or transport header", null);
                                    }
                                    SessionHeaderValue sessionHeaderValue = RtspMessageUtil.parseSessionHeader(sessionHeader);
                                    // The session must not be in state -1; it then moves to state
                                    // 1 with the id and timeout from the Session header before the
                                    // next track is set up.
                                    Checks.checkState(session.state != -1);
                                    session.state = 1;
                                    session.sessionId = (String) sessionHeaderValue.id;
                                    session.sessionTimeoutMs = sessionHeaderValue.timeoutMs;
                                    session.setupNextTrack();
                                    break;
                                default:
                                    throw new IllegalStateException();
                            }
                            break;

                        case 301:
                        case 302:
                            // Redirects reset the state to 0 unless it is -1, then resend the
                            // method-2 request to the Location URI; credentials embedded in the
                            // new URI replace the stored ones only when present.
                            if (session.state != -1) {
                                session.state = 0;
                            }
                            String locationHeader = headers.get("Location");
                            if (locationHeader == null) {
                                logger.logError("Redirection without new location.", null);
                            } else {
                                Uri newUri = Uri.parse(locationHeader);
                                session.uri = newUri;
                                RtspCredentials credentials = RtspMessageUtil.parseCredentials(newUri);
                                if (credentials != null) {
                                    session.credentials = credentials;
                                }
                                Uri uri = session.uri;
                                String sessionId = session.sessionId;
                                message.sendRequest(message.buildRequest(2, sessionId, HeaderUtil.fromPairs(1, new Object[]{"Accept", "application/sdp"}, null), uri));
                            }
                            break;

                        case 401:
                            // A 401 is retried once and only when credentials exist: the auth
                            // header is chosen from WWW-Authenticate, the last request is resent,
                            // and authRetried is set so a second 401 becomes an RtspException
                            // built from the method name and status.
                            if (session.credentials != null && !session.authRetried) {
                                ImmutableList wwwAuthHeaders = headers.values.get(RtspHeaders.canonicalName("WWW-Authenticate"));
                                if (wwwAuthHeaders.isEmpty()) {
                                    throw RtspParseException.create("Missing WWW-Authenticate header in a 401 response.", null);
                                }
                                // Parse headers in order until one with scheme 2 is found; the last parsed one stays
                                int paramIdx = 0;
                                while (paramIdx < wwwAuthHeaders.size()) {
                                    session.authHeader = RtspMessageUtil.parseAuthHeader((String) wwwAuthHeaders.get(paramIdx));
                                    if (session.authHeader.scheme == 2) {
                                        break;
                                    }
                                    paramIdx++;
                                }
                                message.resendLast();
                                session.authRetried = true;
                            } else {
                                String authFailurePhrase = RtspMessageUtil.methodName(requestMethod) + " " + statusCode;
                                session.dispatchError(new RtspException(authFailurePhrase));
                            }
                            break;
                        case 461:
                            String statusPhrase = RtspMessageUtil.methodName(requestMethod) + " " + statusCode;
                            String unsupportedTransport = pendingRequest.headers.get("Transport");
                            // A pending request without a Transport header throws
                            // NullPointerException here; a 461 for method 10 whose Transport
                            // lacked TCP yields RtspUnsupportedTransportException, and every other
                            // 461 a plain RtspException.
                            unsupportedTransport.getClass();
                            session.dispatchError(requestMethod == 10 && !unsupportedTransport.contains("TCP")
                                    ? new RtspUnsupportedTransportException(statusPhrase)
                                    : new RtspException(statusPhrase));
                            break;
                        default:
                            String statusPhrase2 = RtspMessageUtil.methodName(requestMethod) + " " + statusCode;
                            session.dispatchError(new RtspException(statusPhrase2));
                    }
                } catch (RtspParseException | IllegalArgumentException exception) {
                    // RtspParseException and IllegalArgumentException, which includes
                    // NumberFormatException, thrown inside the dispatch are reported to the
                    // session as an RtspException rather than escaping the run.
                    session.dispatchError(new RtspException(exception));
                }
            }
        } else {
            // Request branch: the first line must match the request pattern, its method and URI
            // are parsed, and headers and body follow the same rules as for responses.
            Matcher matcher = RtspMessageUtil.requestLinePattern.matcher((CharSequence) data.get(0));
            Checks.checkArgument(matcher.matches());
            String methodString = matcher.group(1);
            RtspMessageUtil.parseMethod(methodString);
            String uriString = matcher.group(2);
            Uri.parse(uriString);
            int blankLineIndex = data.indexOf("");
            Checks.checkArgument(blankLineIndex > 0);
            List headerLines = data.subList(1, blankLineIndex);
            HeadersBuilder headersBuilder = new HeadersBuilder((byte) 20);
            for (int i = 0; i < headerLines.size(); i++) {
                String[] headerParts = ((String) headerLines.get(i)).split(":\\s?", 2);
                if (headerParts.length == 2) {
                    headersBuilder.put(RtspHeaders.canonicalName(headerParts[0].trim()), headerParts[1].trim());
                }
            }
            RtspHeaders headers = new RtspHeaders();
            headers.values = headersBuilder.build();
            RtspBodyDecoder bodyDecoder = new RtspBodyDecoder(RtspMessageUtil.lineSeparator);
            List bodyLines = data.subList(blankLineIndex + 1, data.size());
            bodyDecoder.decode(bodyLines);
            String cseqString = headers.get("CSeq");
            cseqString.getClass();
            int cseq = Integer.parseInt(cseqString);
            RtspSession ownerSession = (RtspSession) message.data;
            String userAgent = ownerSession.userAgent;
            String sessionId = ownerSession.sessionId;
            // The reply carries the received CSeq with the session's user agent and session id,
            // and its status is fixed at 405 with an empty body.
            RtspRequestBuilder requestBuilder = new RtspRequestBuilder(userAgent, cseq, sessionId);
            RtspHeaders responseHeaders = requestBuilder.build();
            RtspMessage infoResponse = new RtspMessage((byte) 7);
            infoResponse.number = 405;
            infoResponse.data = responseHeaders;
            infoResponse.text = "";
            RtspHeaders headersMap = (RtspHeaders) infoResponse.data;
            int statusCode = infoResponse.number;
            Checks.checkArgument(headersMap.get("CSeq") != null);
            ImmutableList.Builder rb = ImmutableList.builderWithExpectedSize(4);
            String statusReason;
            // Maps the status to its reason phrase; with 405 set above this yields Method Not
            // Allowed and the status line RTSP/1.0 405 Method Not Allowed, while unlisted codes
            // call Fallback.invalidStatus() and leave the phrase null.
            switch (statusCode) {
                case 200:
                    statusReason = "OK";
                    break;
                case 301:
                    statusReason = "Move Permanently";
                    break;
                case 302:
                    statusReason = "Move Temporarily";
                    break;
                case 400:
                    statusReason = "Bad Request";
                    break;
                case 401:
                    statusReason = "Unauthorized";
                    break;
                case 404:
                    statusReason = "Not Found";
                    break;
                case 405:
                    statusReason = "Method Not Allowed";
                    break;
                case 454:
                    statusReason = "Session Not Found";
                    break;
                case 455:
                    statusReason = "Method Not Valid In This State";
                    break;
                case 456:
                    statusReason = "Header Field Not Valid";
                    break;
                case 457:
                    statusReason = "Invalid Range";
                    break;
                case 461:
                    statusReason = "Unsupported Transport";
                    break;
                case 500:
                    statusReason = "Internal Server Error";
                    break;
                case 505:
                    statusReason = "RTSP Version Not Supported";
                    break;
                default:
                    Fallback.invalidStatus();
                    statusReason = null;
            }
            ImmutableList replyLines;
            if (statusReason == null) {
                // Unknown status: nothing is serialized
                replyLines = null;
            } else {
                String statusLine = "RTSP/1.0 " + statusCode + " " + statusReason;
                rb.add(statusLine);
                HeaderMap hm = headersMap.values;
                // Every value of every header becomes its own line formatted in US locale, so a
                // CSeq value of 7 gives 'CSeq: 7'; an empty line and the body follow the headers.
                Iterator nameIter = hm.map.keySet().iterator();
                while (nameIter.hasNext()) {
                    String name = (String) nameIter.next();
                    ImmutableList hdrValues = hm.get(name);
                    int vi = 0;
                    while (vi < hdrValues.size()) {
                        Object[] headerArgs = new Object[] {name, hdrValues.get(vi)};
                        vi++;
                        String formatted = String.format(Locale.US, "%s: %s", headerArgs);
                        rb.add(formatted);
                    }
                }
                rb.add("");
                String body = infoResponse.text;
                rb.add(body);
                replyLines = rb.build();
            }
            ownerSession.connection.send(replyLines);
            int previousValue = message.number;
            // The message counter is raised to at least one past the server's CSeq and never
            // lowered: counter 3 with CSeq 7 becomes 8, while counter 9 with CSeq 7 stays 9.
            int maxVal = Math.max(previousValue, cseq + 1);
            message.number = maxVal;
        }
    }
}
