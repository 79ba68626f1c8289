/*
 * Runs one deferred action chosen by the tag byte fixed at construction. The untyped fields first,
 * second and third carry that action's arguments, and run casts them to the types its branch
 * expects. The capture branches start, stop and select devices, handle USB detach, and attach a
 * HID button monitor by parsing a USB report descriptor into headset button controls. They post
 * their results to the main handler, and the select branch queues the HID attach as a new tag-2
 * task on the monitor's executor. Other branches relay results, register callbacks, drive
 * encoders, parse tool output and update playback or selection state.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;
import android.util.Range;
import android.util.Size;

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;

import com.google.common.collect.ImmutableList;

import com.taiyodayo.mai_mediaengine.MaiMediaEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.external.ExternalParser;

/**
 * Each instance does one action. The tag is final and nothing in run resets the argument fields,
 * so a task is built, filled and run for a single purpose.
 */
public final class DispatchTask
implements Runnable {
    /**
     * First argument of the action. For most tags it is the object the action works on, such as a
     * handler, monitor, encoder or registry; in the default branch it is the cancellation flag. It
     * is cast without a check, so a wrong type raises ClassCastException when run executes.
     */
    public Object first;
    /**
     * Second argument, whose type depends on tag. Examples are the capture request for tag 0, the
     * device id for tags 2, 18, 19 and 20, the broadcast action for tag 21 and the tool's output
     * stream for tag 17.
     */
    public Object second;
    /**
     * Third argument, usually the callback, listener or completer that receives the outcome. For
     * tag 2 it is the USB device, where null means the current HID session is closed.
     */
    public Object third;
    /**
     * Selects the branch of run. Values 0 through 25 have their own branches; every other value,
     * 26 included, reaches the default branch that cancels a surface update.
     */
    public final byte tag;

    /**
     * Only the tag is set here; the three argument fields stay null until the caller assigns them.
     * Almost every branch dereferences them, so run must not execute before they are filled.
     */
    public DispatchTask(byte tag) {
        this.tag = tag;
    }

    @Override
    public final void run() {
        // Each branch casts the argument fields, does its work and returns; no branch falls
        // through into another.
        switch (this.tag) {
            // Starts audio capture for request.deviceId and reports to callback through the main
            // handler. The checks run in a fixed order, so the code reported is that of the first
            // failing check: already active (-103), RECORD_AUDIO not granted (-201 via
            // SecurityException), no engine (-901), unknown device (-301). After that, any nonzero
            // native start result is passed through as the code.
            case 0: {
                MediaEngineHandler handler = (MediaEngineHandler) this.first;
                CaptureRequest request = (CaptureRequest) this.second;
                ResultCallback callback = (ResultCallback) this.third;
                try {
                    // The already-active check is skipped while engineHandle is 0. With no engine,
                    // the permission check therefore still runs first, and -901 is reported only
                    // once permission is confirmed.
                    if (handler.engineHandle != 0L && MaiMediaEngine.INSTANCE.nativeIsCaptureActiveForDevice(handler.engineHandle, request.deviceId)) {
                        CaptureException exception = new CaptureException("Capture already active");
                        exception.errorCode = -103;
                        throw exception;
                    }
                    // Any permission result other than PERMISSION_GRANTED becomes a
                    // SecurityException, which the catch below maps to -201.
                    if (CompatUtils.checkSelfPermission(handler.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        throw new SecurityException("Microphone permission missing");
                    }
                    if (handler.engineHandle == 0L) {
                        CaptureException exception = new CaptureException("MAI-ME engine unavailable");
                        exception.errorCode = -901;
                        throw exception;
                    }
                    // A missed lookup triggers one refreshDevices call and a second lookup. The
                    // request fails with -301 only if that second lookup also misses.
                    CaptureDevice captureDevice = handler.devices.get(request.deviceId);
                    if (captureDevice == null) {
                        handler.refreshDevices();
                        captureDevice = handler.devices.get(request.deviceId);
                        if (captureDevice == null) {
                            String message = "Device not found: ".concat(request.deviceId);
                            CaptureException exception = new CaptureException(message);
                            exception.errorCode = -301;
                            throw exception;
                        }
                    }
                    // The selection is recorded before the native start, so it stays set to this
                    // id even when the start below fails.
                    handler.selectedDeviceId = request.deviceId;
                    // channelCount is narrowed from long to int here. It is used both to pick the
                    // capture path and as the minimum channel count reported on success.
                    int channels = (int) captureDevice.info.channelCount;
                    boolean isUsb = MediaEngineHandler.isUsbType(captureDevice.deviceType);
                    Log.i("MediaEngineHandler", "[start] reqId=" + request.deviceId + " oboeId=" + captureDevice.oboeId + " ch=" + channels + " isUsb=" + isUsb + " rate=" + request.sampleRate + " buf=" + request.bufferSize);
                    int result;
                    // Direct capture is chosen for a USB-type device that has a USB device name,
                    // more than two channels, or a framework id of 0 or more. Any non-USB device,
                    // or a USB device with none of these, goes straight to nativeStartCapture.
                    // Example: a USB device with oboeId 7, 2 channels and no USB name takes the
                    // direct path first.
                    if (isUsb && (captureDevice.usbDeviceName != null || channels > 2 || captureDevice.oboeId >= 0)) {
                        result = handler.startDirectCapture(captureDevice, request);
                        // Framework capture is tried only when the direct start returned nonzero
                        // and the device has no USB device name, a framework id of 0 or more, and
                        // one or two channels. In the example above, a direct rc of -5 leads to
                        // nativeStartCapture with oboeId 7 and 2 channels, and its result replaces
                        // -5.
                        if (result != 0 && isUsb && captureDevice.usbDeviceName == null && captureDevice.oboeId >= 0 && 1 <= channels && channels < 3) {
                            Log.w("MediaEngineHandler", "[usb-direct] direct start failed rc=" + result + " for " + request.deviceId + "; falling back to Oboe framework capture");
                            result = MaiMediaEngine.INSTANCE.nativeStartCapture(handler.engineHandle, request.deviceId, captureDevice.oboeId, (int) request.sampleRate, channels, (int) request.bufferSize, isUsb);
                        }
                    } else {
                        result = MaiMediaEngine.INSTANCE.nativeStartCapture(handler.engineHandle, request.deviceId, captureDevice.oboeId, (int) request.sampleRate, channels, (int) request.bufferSize, isUsb);
                    }
                    MaiMediaEngine engine = MaiMediaEngine.INSTANCE;
                    // The active channel count and rate are queried after either path, whether the
                    // start succeeded or not, so the log line always shows what the engine reports
                    // for this device id.
                    int nativeGetActiveChannelCountForDevice = engine.nativeGetActiveChannelCountForDevice(request.deviceId);
                    Log.i("MediaEngineHandler", "[start] native result=" + result + " activeCh=" + nativeGetActiveChannelCountForDevice + " activeRate=" + engine.nativeGetActiveSampleRateForDevice(request.deviceId));
                    // A nonzero result from the last start attempt is thrown with that value as
                    // errorCode, so the catch below forwards the native code unchanged to the
                    // callback.
                    if (result != 0) {
                        String message = "Native capture failed: " + result;
                        CaptureException exception = new CaptureException(message);
                        exception.errorCode = result;
                        throw exception;
                    }
                    // The id joins activeDeviceIds only after a successful start. The USB detach
                    // branch later scans this collection to find captures that must be stopped.
                    handler.activeDeviceIds.add(request.deviceId);
                    // The reported channel count is the larger of the engine's active count and
                    // the device's count. For example, active 0 with device 2 reports 2, and
                    // active 4 with device 2 reports 4.
                    handler.onCaptureStarted(Math.max(nativeGetActiveChannelCountForDevice, channels), request.deviceId);
                    Handler mainHandler = handler.mainHandler;
                    // Success and failure are both delivered by posting a task to mainHandler, so
                    // the callback runs on that handler's thread and not on the thread running
                    // this capture start.
                    ResultTask resultTask = new ResultTask((byte) 4);
                    resultTask.callback = callback;
                    mainHandler.post(resultTask);
                }
                catch (Throwable throwable) {
                    // Maps the failure to a code. A CaptureException keeps the code set where it
                    // was thrown, SecurityException gives -201 and IllegalStateException gives
                    // -102. Anything else gives -999, including Error subclasses, since Throwable
                    // is caught.
                    int errorCode;
                    if (throwable instanceof CaptureException) {
                        errorCode = ((CaptureException) throwable).errorCode;
                    } else if (throwable instanceof SecurityException) {
                        errorCode = -201;
                    } else if (throwable instanceof IllegalStateException) {
                        errorCode = -102;
                    } else {
                        errorCode = -999;
                    }
                    Log.e("MediaEngineHandler", "startCapture failed (rc=" + errorCode + ")", throwable);
                    Handler mainHandler = handler.mainHandler;
                    ErrorResultTask errorTask = new ErrorResultTask((byte) 2);
                    errorTask.callback = callback;
                    errorTask.errorCode = errorCode;
                    errorTask.error = throwable;
                    mainHandler.post(errorTask);
                }
                return;
            }
            // Relays a finished lookup to the listener. A non-null error wins and the results are
            // ignored; otherwise the results, which may be null, go to onResult. Exactly one of
            // the two listener methods is called.
            case 1: {
                Throwable error = (Throwable) this.first;
                ResultRelay relay = (ResultRelay) this.second;
                List results = (List) this.third;
                if (error != null) {
                    relay.listener.onError(error);
                } else {
                    relay.listener.onResult(results);
                }
                return;
            }
            // Attaches the HID button monitor to a USB device for the given audio device id. A
            // null device closes the current session. Otherwise the session is rebuilt only when
            // its key changes: each interface with an interrupt endpoint is opened and its report
            // descriptor parsed into button controls. One daemon reader thread is then started for
            // each interface that yields controls.
            case 2: {
                HidButtonMonitor monitor = (HidButtonMonitor) this.first;
                String deviceId = (String) this.second;
                UsbDevice device = (UsbDevice) this.third;
                if (device == null) {
                    monitor.closeSession();
                } else {
                    // The key joins the USB device name and the audio device id with a bar. A
                    // repeated attach with the same pair builds an equal key and leaves the
                    // running session untouched.
                    String sessionKey = device.getDeviceName() + "|" + deviceId;
                    HidSession currentSession = monitor.currentSession;
                    // When the keys match, nothing below runs. When they differ, the old session
                    // is closed before any new interface is opened, so the monitor holds at most
                    // one session at a time.
                    if (!ObjectUtils.areEqual(currentSession != null ? currentSession.key : null, sessionKey)) {
                        monitor.closeSession();
                        int interfaceCount = device.getInterfaceCount();
                        // This outer loop only looks for the first interface with an interrupt
                        // endpoint. Once one is found, the code below handles all interfaces and
                        // returns, so the loop never continues past that point; with no such
                        // interface it ends at the debug log.
                        for (int i = 0; i < interfaceCount; i++) {
                            UsbInterface usbInterface = device.getInterface(i);
                            if (HidButtonMonitor.findInterruptEndpoint(usbInterface) != null) {
                                // Waits up to 5000 ms for USB permission. On denial or timeout the
                                // old session is already closed and no new one is created.
                                if (!monitor.usbAccess.awaitPermission(device, 5000L)) {
                                    Log.w("AndroidHidButtonMonitor", "[hid] USB permission denied/timed out for " + device.getProductName());
                                    return;
                                }
                                ArrayList readers = new ArrayList<>();
                                int readerInterfaceCount = device.getInterfaceCount();
                                // A second pass covers every interface. Each one with an interrupt
                                // endpoint gets its own connection from openDevice, so a device
                                // with two HID interfaces holds two connections.
                                for (int interfaceIndex = 0; interfaceIndex < readerInterfaceCount; interfaceIndex++) {
                                    UsbInterface hidInterface = device.getInterface(interfaceIndex);
                                    UsbEndpoint endpoint = HidButtonMonitor.findInterruptEndpoint(hidInterface);
                                    if (endpoint != null) {
                                        UsbDeviceConnection connection = monitor.usbManager.openDevice(device);
                                        if (connection == null) {
                                            Log.w("AndroidHidButtonMonitor", "[hid] openDevice returned null for " + device.getProductName());
                                        } else if (!connection.claimInterface(hidInterface, true)) {
                                            Log.w("AndroidHidButtonMonitor", "[hid] claimInterface(" + hidInterface.getId() + ") failed for " + device.getProductName());
                                            connection.close();
                                        } else {
                                            // GET_DESCRIPTOR request for the interface's HID report descriptor
                                            byte[] buffer = new byte[4096];
                                            // The read is capped at the 4096-byte buffer and a
                                            // 1000 ms timeout. A return of zero or less is treated
                                            // as an empty descriptor, which gives an empty layout
                                            // and leads to the interface being released below.
                                            int transferred = connection.controlTransfer(129, 6, 8704, hidInterface.getId(), buffer, 4096, 1000);
                                            byte[] descriptor;
                                            if (transferred <= 0) {
                                                Log.w("AndroidHidButtonMonitor", "[hid] GET_DESCRIPTOR(report) failed for interface " + hidInterface.getId() + ": " + transferred);
                                                descriptor = new byte[0];
                                            } else {
                                                // Only the bytes actually transferred are kept, so
                                                // parsing stops at the real end of the descriptor
                                                // rather than running into the zero tail of the
                                                // buffer.
                                                descriptor = Arrays.copyOf(buffer, transferred);
                                            }
                                            List emptyList = Collections.emptyList();
                                            ReportLayout layout;
                                            if (descriptor.length != 0) {
                                                // Parsing starts with all four global values at
                                                // zero, an empty push stack and no per-report bit
                                                // offsets. Usages and the usage minimum and maximum
                                                // are local state that every main item resets.
                                                DescriptorParser parser = new DescriptorParser();
                                                parser.globals = new GlobalState(0, 0, 0, 0);
                                                parser.globalStack = new ItemDeque();
                                                parser.reportOffsets = new LinkedHashMap<>();
                                                ArrayList controls = new ArrayList<>();
                                                ArrayList usages = new ArrayList<>();
                                                // Walk the short and long items of the report descriptor
                                                while (true) {
                                                    // Each pass reads one prefix byte at parser.position
                                                    // and moves position past it before looking at data,
                                                    // so every branch below counts from dataStart.
                                                    int position = parser.position;
                                                    if (position >= descriptor.length) {
                                                        break;
                                                    }
                                                    int dataStart = position + 1;
                                                    parser.position = dataStart;
                                                    byte prefix = descriptor[position];
                                                    int prefixBits = prefix & 0xff;
                                                    // Prefix 254 marks a long item. The next byte gives
                                                    // its data size, and the whole item is skipped by
                                                    // moving that size plus 2 past dataStart, which
                                                    // covers the size byte, the tag byte and the data.
                                                    // Example: dataStart 10 and size 3 move position to
                                                    // 15. A long prefix in the last byte has no size
                                                    // byte and ends parsing.
                                                    if (prefixBits == 254) {
                                                        Byte longItemSize;
                                                        if (dataStart >= 0 && dataStart < descriptor.length) {
                                                            longItemSize = descriptor[dataStart];
                                                        } else {
                                                            longItemSize = null;
                                                        }
                                                        if (longItemSize != null) {
                                                            parser.position = (longItemSize.byteValue() & 0xff) + 2 + parser.position;
                                                            continue;
                                                        }
                                                    } else {
                                                        // The low two bits code the data length: 0, 1 and 2
                                                        // give that many bytes, while 3 gives 4 bytes, not
                                                        // 3.
                                                        int sizeCode = prefix & 3;
                                                        int dataSize;
                                                        if (sizeCode != 0) {
                                                            if (sizeCode != 1) {
                                                                if (sizeCode != 2) {
                                                                    dataSize = 4;
                                                                } else {
                                                                    dataSize = 2;
                                                                }
                                                            } else {
                                                                dataSize = 1;
                                                            }
                                                        } else {
                                                            dataSize = 0;
                                                        }
                                                        // An item whose data would run past the end of the
                                                        // descriptor ends parsing at the break after this
                                                        // block. Controls built from earlier items are kept.
                                                        if (dataStart + dataSize <= descriptor.length) {
                                                            int value = 0;
                                                            for (int byteIndex = 0; byteIndex < dataSize; byteIndex++) {
                                                                // Data bytes are little-endian: byte k is shifted
                                                                // left by 8*k bits, so data bytes 0x01 0x02 give
                                                                // 0x0201, which is 513. One- and two-byte values are
                                                                // unsigned; a four-byte value can come out negative
                                                                // as an int.
                                                                value |= (descriptor[dataStart + byteIndex] & 0xff) << (byteIndex << 3);
                                                            }
                                                            parser.position += dataSize;
                                                            // Bits 2-3 give the item type and bits 4-7 the tag.
                                                            // Type 0 falls through to the main item code below,
                                                            // type 1 is a global item and type 2 a local item;
                                                            // type 3 is read and then ignored.
                                                            int itemType = prefixBits >> 2 & 3;
                                                            int itemTag = prefixBits >> 4 & 0xf;
                                                            if (itemType != 0) {
                                                                if (itemType != 1) {
                                                                    if (itemType == 2) {
                                                                        // Local items: usage, usage minimum, usage maximum
                                                                        if (itemTag != 0) {
                                                                            if (itemTag != 1) {
                                                                                if (itemTag == 2) {
                                                                                    parser.usageMaximum = value;
                                                                                }
                                                                            } else {
                                                                                parser.usageMinimum = value;
                                                                            }
                                                                        } else {
                                                                            // Each plain usage is appended in order, so the Nth
                                                                            // usage later pairs with the Nth field of a variable
                                                                            // input. A usage above 65535 is never combined with
                                                                            // the current usage page later on.
                                                                            usages.add(Integer.valueOf(value));
                                                                        }
                                                                    }
                                                                } else {
                                                                    // Global items
                                                                    ItemDeque globalStack = parser.globalStack;
                                                                    // Global tag 0 sets usagePage, and tags 7, 8 and 9
                                                                    // set the report size, id and count. Tag 10 pushes a
                                                                    // copy of the current four values and tag 11 pops
                                                                    // them back; all other global tags are ignored.
                                                                    if (itemTag != 0) {
                                                                        switch (itemTag) {
                                                                            case 7:
                                                                                parser.globals.reportSize = value;
                                                                                break;
                                                                            case 8:
                                                                                parser.globals.reportId = value;
                                                                                break;
                                                                            case 9:
                                                                                parser.globals.reportCount = value;
                                                                                break;
                                                                            case 10: {
                                                                                GlobalState globals = parser.globals;
                                                                                int usagePage = globals.usagePage;
                                                                                int reportSize = globals.reportSize;
                                                                                int reportCount = globals.reportCount;
                                                                                int reportId = globals.reportId;
                                                                                // The push stores a new GlobalState built from the
                                                                                // current values, so later changes to parser.globals
                                                                                // do not alter the saved copy.
                                                                                globalStack.addLast(new GlobalState(usagePage, reportSize, reportCount, reportId));
                                                                                break;
                                                                            }
                                                                            case 11:
                                                                                // A pop on an empty stack is ignored and keeps the
                                                                                // current values, so a descriptor with more pops
                                                                                // than pushes does not underflow the stack.
                                                                                if (!globalStack.isEmpty()) {
                                                                                    parser.globals = (GlobalState) globalStack.removeLast();
                                                                                }
                                                                                break;
                                                                            default:
                                                                                break;
                                                                        }
                                                                    } else {
                                                                        parser.globals.usagePage = value;
                                                                    }
                                                                }
                                                                // Global and local items go straight on to the next
                                                                // item. Only main items, handled below, clear the
                                                                // collected usages.
                                                                continue;
                                                            }
                                                            // Main item; tag 8 is an Input item
                                                            if (itemTag == 8) {
                                                                // For an input item, the field block takes
                                                                // reportCount times reportSize bits. It is placed
                                                                // after the bits already used by earlier inputs with
                                                                // the same report id, since each report id keeps its
                                                                // own running bit offset starting at 0.
                                                                LinkedHashMap reportOffsets = (LinkedHashMap) parser.reportOffsets;
                                                                GlobalState globals = parser.globals;
                                                                int reportCount = globals.reportCount;
                                                                int reportSize = globals.reportSize;
                                                                // A block with a count or size of zero takes no bits
                                                                // and adds no controls, and its offset entry is left
                                                                // as it was.
                                                                if (reportCount > 0 && reportSize > 0) {
                                                                    int reportId = globals.reportId;
                                                                    int bitOffset = ((Number) reportOffsets.getOrDefault(reportId, 0)).intValue();
                                                                    // Bit 0 of the input data marks constant padding,
                                                                    // which gets no controls but still advances the
                                                                    // offset. Bit 1 chooses between a variable block,
                                                                    // with one field per usage, and an array block,
                                                                    // whose fields hold usage ids.
                                                                    boolean isVariable = (value & 2) != 0;
                                                                    if ((value & 1) == 0) {
                                                                        if (isVariable) {
                                                                            List fieldUsages;
                                                                            ArrayList fullUsages;
                                                                            // Variable fields take their usages from the listed
                                                                            // usages first. Only when none were listed is the
                                                                            // usage minimum-to-maximum range used, cut to
                                                                            // reportCount entries; for example, minimum 32,
                                                                            // maximum 40 and count 3 give 32, 33 and 34.
                                                                            if (!usages.isEmpty()) {
                                                                                int capacity = CollectionSizes.collectionSizeOrDefault(usages, 10);
                                                                                fullUsages = new ArrayList<>(capacity);
                                                                                fieldUsages = fullUsages;
                                                                                for (Number number : (ArrayList<Number>) usages) {
                                                                                    int usage = number.intValue();
                                                                                    if (usage <= 65535) {
                                                                                        // A 16-bit usage is joined with the current usage
                                                                                        // page in the high 16 bits, so page 11 with usage 32
                                                                                        // becomes (11 << 16) | 32. splitUsage later returns
                                                                                        // the page and the id as its first and second
                                                                                        // values.
                                                                                        usage |= parser.globals.usagePage << 16;
                                                                                    }
                                                                                    fullUsages.add(Integer.valueOf(usage));
                                                                                }
                                                                            } else {
                                                                                Integer usageMinimum = parser.usageMinimum;
                                                                                Integer usageMaximum = parser.usageMaximum;
                                                                                // A range is used only when both bounds are set and
                                                                                // the maximum is not below the minimum. Otherwise
                                                                                // the field list is empty and this block adds no
                                                                                // controls.
                                                                                if (usageMinimum != null && usageMaximum != null && usageMaximum.intValue() >= usageMinimum.intValue()) {
                                                                                    int minimum = usageMinimum;
                                                                                    int maximum = usageMaximum;
                                                                                    Iterable usageRange = IterableUtils.take(new IntSpan(minimum, maximum, 1), reportCount);
                                                                                    int capacity = CollectionSizes.collectionSizeOrDefault(usageRange, 10);
                                                                                    fullUsages = new ArrayList<>(capacity);
                                                                                    fieldUsages = fullUsages;
                                                                                    for (Number number : (Iterable<Number>) usageRange) {
                                                                                        int usage = number.intValue();
                                                                                        if (usage <= 65535) {
                                                                                            usage |= parser.globals.usagePage << 16;
                                                                                        }
                                                                                        fullUsages.add(Integer.valueOf(usage));
                                                                                    }
                                                                                } else {
                                                                                    fieldUsages = emptyList;
                                                                                }
                                                                            }
                                                                            // Field i pairs with usage i. When there are fewer
                                                                            // usages than fields the extra fields get no
                                                                            // control, and usages beyond reportCount are never
                                                                            // read.
                                                                            for (int fieldIndex = 0; fieldIndex < reportCount; fieldIndex++) {
                                                                                Integer fullUsage = (Integer) (fieldIndex >= 0 && fieldIndex < fieldUsages.size() ? fieldUsages.get(fieldIndex) : null);
                                                                                if (fullUsage != null) {
                                                                                    ValuePair split = parser.splitUsage(fullUsage);
                                                                                    int usagePage = ((Number) split.first).intValue();
                                                                                    int usageId = ((Number) split.second).intValue();
                                                                                    HeadsetButton button;
                                                                                    // Usage 32, 33 or 47 on page 11, or on any page of
                                                                                    // 65280 and above, gives HOOK, FLASH or MUTE. On
                                                                                    // page 12, usage 233 gives VOL_UP and 234 gives
                                                                                    // VOL_DOWN. Every other page and usage pair is
                                                                                    // skipped.
                                                                                    if (usagePage != 11 && usagePage < 65280 || usageId != 32) {
                                                                                        if (usagePage != 11 && usagePage < 65280 || usageId != 33) {
                                                                                            if (usagePage != 11 && usagePage < 65280 || usageId != 47) {
                                                                                                if (usagePage == 12) {
                                                                                                    if (usageId == 233) {
                                                                                                        button = HeadsetButton.VOL_UP;
                                                                                                    } else if (usageId == 234) {
                                                                                                        button = HeadsetButton.VOL_DOWN;
                                                                                                    } else {
                                                                                                        button = null;
                                                                                                    }
                                                                                                } else {
                                                                                                    button = null;
                                                                                                }
                                                                                            } else {
                                                                                                button = HeadsetButton.MUTE;
                                                                                            }
                                                                                        } else {
                                                                                            button = HeadsetButton.FLASH;
                                                                                        }
                                                                                    } else {
                                                                                        button = HeadsetButton.HOOK;
                                                                                    }
                                                                                    if (button != null) {
                                                                                        // Example: with report id 1, size 1 and bit offset
                                                                                        // 0, HOOK, FLASH and MUTE in fields 0, 1 and 2 get
                                                                                        // bit offsets 0, 1 and 2. Their keys are
                                                                                        // HOOK@rid=1:0/1, FLASH@rid=1:1/1 and
                                                                                        // MUTE@rid=1:2/1.
                                                                                        int fieldOffset = fieldIndex * reportSize + bitOffset;
                                                                                        String controlKey = button.name() + "@rid=" + reportId + ":" + fieldOffset + "/" + reportSize;
                                                                                        ButtonControl control = new ButtonControl(reportId, controlKey);
                                                                                        control.bitOffset = fieldOffset;
                                                                                        control.bitSize = reportSize;
                                                                                        control.button = button;
                                                                                        controls.add(control);
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            // For an array block, the candidate ids are the
                                                                            // listed usages reduced to their 16-bit id, followed
                                                                            // by the whole minimum-to-maximum range, which is
                                                                            // not cut to reportCount. The linked set drops
                                                                            // duplicates and keeps the order in which ids were
                                                                            // first seen.
                                                                            LinkedHashSet usageIds = new LinkedHashSet<>();
                                                                            int capacity = CollectionSizes.collectionSizeOrDefault(usages, 10);
                                                                            ArrayList listedIds = new ArrayList<>(capacity);
                                                                            for (Number number : (ArrayList<Number>) usages) {
                                                                                int usage = number.intValue();
                                                                                if (usage <= 65535) {
                                                                                    usage |= parser.globals.usagePage << 16;
                                                                                }
                                                                                listedIds.add(Integer.valueOf(((Number) parser.splitUsage(usage).second).intValue()));
                                                                            }
                                                                            usageIds.addAll(listedIds);
                                                                            Integer usageMinimum = parser.usageMinimum;
                                                                            Integer usageMaximum = parser.usageMaximum;
                                                                            // As in the variable case, the range is added only
                                                                            // when both bounds exist and the maximum is not
                                                                            // below the minimum.
                                                                            if (usageMinimum != null && usageMaximum != null && usageMaximum.intValue() >= usageMinimum.intValue()) {
                                                                                int minimum = usageMinimum;
                                                                                int maximum = usageMaximum;
                                                                                MutableCollections.addAll(new IntSpan(minimum, maximum, 1), usageIds);
                                                                            }
                                                                            LinkedHashMap buttons = new LinkedHashMap<>();
                                                                            Iterator iterator = usageIds.iterator();
                                                                            while (iterator.hasNext()) {
                                                                                int usageId = ((Number) iterator.next()).intValue();
                                                                                // Unlike the variable case, each id is judged
                                                                                // against the current global usage page. A listed
                                                                                // usage that carried its own page above 65535 is
                                                                                // therefore mapped by its id part alone.
                                                                                int usagePage = parser.globals.usagePage;
                                                                                HeadsetButton button;
                                                                                if (usagePage != 11 && usagePage < 65280 || usageId != 32) {
                                                                                    if (usagePage != 11 && usagePage < 65280 || usageId != 33) {
                                                                                        if (usagePage != 11 && usagePage < 65280 || usageId != 47) {
                                                                                            if (usagePage == 12) {
                                                                                                if (usageId == 233) {
                                                                                                    button = HeadsetButton.VOL_UP;
                                                                                                } else if (usageId == 234) {
                                                                                                    button = HeadsetButton.VOL_DOWN;
                                                                                                } else {
                                                                                                    button = null;
                                                                                                }
                                                                                            } else {
                                                                                                button = null;
                                                                                            }
                                                                                        } else {
                                                                                            button = HeadsetButton.MUTE;
                                                                                        }
                                                                                    } else {
                                                                                        button = HeadsetButton.FLASH;
                                                                                    }
                                                                                } else {
                                                                                    button = HeadsetButton.HOOK;
                                                                                }
                                                                                if (button != null) {
                                                                                    // Ids are the map keys, so a value read from an
                                                                                    // array field can be looked up to find its button;
                                                                                    // ids that map to no button are left out.
                                                                                    buttons.put(usageId, button);
                                                                                }
                                                                            }
                                                                            if (!buttons.isEmpty()) {
                                                                                // One control covers the whole array block and is
                                                                                // keyed by its start offset, field size and count.
                                                                                // For example, report id 2 at bit 8 with four 8-bit
                                                                                // fields gives array@rid=2:8/8*4.
                                                                                String controlKey = CommonHelpers.startBuilder("array@rid=", reportId, ":", bitOffset, "/").append(reportSize).append("*").append(reportCount).toString();
                                                                                ButtonArrayControl control = new ButtonArrayControl(reportId, controlKey);
                                                                                control.bitOffset = bitOffset;
                                                                                control.bitSize = reportSize;
                                                                                control.count = reportCount;
                                                                                control.buttons = buttons;
                                                                                controls.add(control);
                                                                            }
                                                                        }
                                                                    }
                                                                    // The offset for this report id moves past the block
                                                                    // whether or not a control was made, so later inputs
                                                                    // in the same report start after it. For example,
                                                                    // offset 8 plus three 1-bit fields stores 11.
                                                                    reportOffsets.put(reportId, reportCount * reportSize + bitOffset);
                                                                }
                                                            }
                                                            // Every main item, input or not, ends the local
                                                            // state. The usage list and the range are cleared so
                                                            // they never carry over into the next main item.
                                                            usages.clear();
                                                            parser.usageMinimum = null;
                                                            parser.usageMaximum = null;
                                                            continue;
                                                        }
                                                    }
                                                    // Reached only at the end of the data or on a
                                                    // truncated long or short item. The controls found
                                                    // so far are still used.
                                                    break;
                                                }
                                                // The layout records whether any control has a
                                                // nonzero report id; when every id is 0 this stays
                                                // false.
                                                boolean usesReportIds = false;
                                                if (!controls.isEmpty()) {
                                                    Iterator iterator = controls.iterator();
                                                    while (iterator.hasNext()) {
                                                        if (((HidControl) iterator.next()).reportId != 0) {
                                                            usesReportIds = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                                layout = new ReportLayout(controls, usesReportIds);
                                            } else {
                                                layout = new ReportLayout(emptyList, false);
                                            }
                                            // An interface without mapped buttons is released and
                                            // its connection closed. A failure from
                                            // releaseInterface is ignored so that close still
                                            // runs.
                                            if (layout.controls.isEmpty()) {
                                                Log.i("AndroidHidButtonMonitor", "[hid] interface " + hidInterface.getId() + " has no mapped headset button usages (" + device.getProductName() + ")");
                                                try {
                                                    connection.releaseInterface(hidInterface);
                                                }
                                                catch (Exception ignored) {}
                                                connection.close();
                                            } else {
                                                // Each reader owns the connection, interface,
                                                // endpoint and layout of one interface and shares
                                                // the session key. It starts with running false so
                                                // that the start loop below can flip it exactly
                                                // once.
                                                HidInterfaceReader reader = new HidInterfaceReader();
                                                reader.monitor = monitor;
                                                reader.connection = connection;
                                                reader.usbInterface = hidInterface;
                                                reader.endpoint = endpoint;
                                                reader.layout = layout;
                                                reader.sessionKey = sessionKey;
                                                reader.running = new AtomicBoolean(false);
                                                readers.add(reader);
                                                Log.i("AndroidHidButtonMonitor", "[hid] opened interface " + hidInterface.getId() + " for " + device.getProductName() + ": " + IterableUtils.joinToString(layout.controls, null, null, null, new ButtonNameFormatter((byte) 1), 31));
                                            }
                                        }
                                    }
                                }
                                String displayName = null;
                                // A session is created only when at least one reader exists.
                                // Otherwise the old session stays closed and no new one is
                                // recorded.
                                if (!readers.isEmpty()) {
                                    String deviceName = device.getDeviceName();
                                    String productName = device.getProductName();
                                    // The display name is the product name unless that is null or
                                    // blank, in which case the fixed text USB HID headset is used.
                                    if (productName != null) {
                                        if (!TextChecks.isBlank(productName)) {
                                            displayName = productName;
                                        }
                                        if (displayName == null) {
                                            displayName = "USB HID headset";
                                        }
                                    } else {
                                        displayName = "USB HID headset";
                                    }
                                    HidButtonState buttonState = new HidButtonState();
                                    HidSession session = new HidSession();
                                    session.key = sessionKey;
                                    session.deviceId = deviceId;
                                    session.deviceName = deviceName;
                                    session.displayName = displayName;
                                    session.readers = readers;
                                    session.closed = false;
                                    session.buttonState = buttonState;
                                    // The session becomes current and is announced before any
                                    // reader thread starts, so no reader runs for a session the
                                    // monitor does not yet hold.
                                    monitor.currentSession = session;
                                    monitor.onSessionOpened(session, true);
                                    for (HidInterfaceReader reader : (ArrayList<HidInterfaceReader>) readers) {
                                        // compareAndSet from false to true lets each reader start
                                        // at most one thread. The threads are daemons named from
                                        // the interface id and the maime-hid-if prefix, and each
                                        // thread is stored on its reader.
                                        if (reader.running.compareAndSet(false, true)) {
                                            WorkerTask readTask = new WorkerTask((byte) 1);
                                            readTask.target = reader;
                                            String threadName = ThreadNames.formatThreadName(reader.usbInterface.getId(), "maime-hid-if");
                                            Thread thread = new Thread(readTask, threadName);
                                            thread.setDaemon(true);
                                            thread.start();
                                            reader.thread = thread;
                                        }
                                    }
                                }
                                return;
                            }
                        }
                        Log.d("AndroidHidButtonMonitor", "[hid] no interrupt-input HID interface on " + device.getProductName());
                        return;
                    }
                }
                return;
            }
            // Registers the recording callback and its executor on the audio source. The state
            // ordinal decides what happens: 0 stores both, 1 and 2 throw IllegalStateException
            // because the source has been started, and any other ordinal returns without storing
            // anything.
            case 3: {
                AudioSource audioSource = (AudioSource) this.first;
                SerialExecutor executor = (SerialExecutor) this.second;
                AudioSourceCallback callback = (AudioSourceCallback) this.third;
                int state = CommonHelpers.ordinalOf(audioSource.state);
                if (state != 0) {
                    if (state == 1 || state == 2) {
                        throw new IllegalStateException("The audio recording callback must be registered before the audio source is started.");
                    }
                } else {
                    audioSource.callbackExecutor = executor;
                    audioSource.callback = callback;
                }
                return;
            }
            // Releases an AudioTrack, then notifies the listener and updates the shared
            // pending-release count whatever flush or release did. An exception from flush or
            // release still propagates after the finally block has run.
            case 4: {
                AudioTrack audioTrack = (AudioTrack) this.first;
                Handler handler = (Handler) this.second;
                ReleaseListener listener = (ReleaseListener) this.third;
                try {
                    audioTrack.flush();
                    audioTrack.release();
                }
                finally {
                    // The listener is notified only while the handler's looper thread is still
                    // alive; with a dead thread no notify task is posted.
                    if (handler.getLooper().getThread().isAlive()) {
                        WorkerTask notifyTask = new WorkerTask((byte) 8);
                        notifyTask.target = listener;
                        handler.post(notifyTask);
                    }
                    // The count is changed under AudioTrackReleaser.LOCK, and the release that
                    // brings it to zero shuts down the shared executor and clears the field.
                    // Example: with two releases pending, the first brings the count to 1 and
                    // keeps the executor; the second brings it to 0 and shuts it down.
                    synchronized (AudioTrackReleaser.LOCK) {
                        if (--AudioTrackReleaser.pendingReleaseCount == 0) {
                            ExecutorService releaseExecutor = AudioTrackReleaser.releaseExecutor;
                            releaseExecutor.shutdown();
                            AudioTrackReleaser.releaseExecutor = null;
                        }
                    }
                }
                return;
            }
            // Sets the data callback of the host's audio stream and registers its recording
            // callback with the given executor. The stream must not be started or released; both
            // conditions are checked before any field changes.
            case 5: {
                AudioSourceHost host = (AudioSourceHost) this.first;
                AudioStreamCallback callback = (AudioStreamCallback) this.second;
                SerialExecutor executor = (SerialExecutor) this.third;
                AudioStream audioStream = host.audioStream;
                CompatUtils.checkState("AudioStream can not be started when setCallback.", !audioStream.started.get());
                audioStream.checkNotReleased();
                audioStream.callback = callback;
                audioStream.callbackExecutor = executor;
                // The existing recording callback is unregistered but kept in its field. The
                // lookup below therefore reuses the same object and registers it again with the
                // new executor; a new RecordingCallback is built only the first time.
                RecordingCallback recordingCallback = audioStream.recordingCallback;
                if (recordingCallback != null) {
                    audioStream.audioManager.unregisterAudioRecordingCallback(recordingCallback);
                }
                RecordingCallback newCallback = audioStream.recordingCallback;
                if (newCallback == null) {
                    newCallback = new RecordingCallback(audioStream);
                    audioStream.recordingCallback = newCallback;
                }
                audioStream.audioManager.registerAudioRecordingCallback(executor, newCallback);
                return;
            }
            // Maps the spec and dispatches it, handing the listener to the dispatcher. Tag 7 does
            // the same through dispatchForResult with a result listener.
            case 6: {
                RequestDispatcher dispatcher = (RequestDispatcher) this.first;
                RequestSpec spec = (RequestSpec) this.second;
                DispatchListener listener = (DispatchListener) this.third;
                dispatcher.dispatch(RequestMapper.map(spec), listener);
                return;
            }
            case 7: {
                RequestDispatcher dispatcher = (RequestDispatcher) this.first;
                RequestSpec spec = (RequestSpec) this.second;
                ResultListener listener = (ResultListener) this.third;
                dispatcher.dispatchForResult(RequestMapper.map(spec), listener);
                return;
            }
            // Delivers the event to the observer of the first entry whose name equals name. With
            // no match, or a match that has no observer, nothing happens. An
            // IllegalArgumentException from the search or from the observer is swallowed.
            case 8: {
                ArrayList entries = (ArrayList) this.first;
                EntryEvent event = (EntryEvent) this.second;
                String name = (String) this.third;
                try {
                    Iterator iterator = entries.iterator();
                    Object match;
                    // The loop leaves match set to the first equal entry, or to null when the list
                    // runs out. Later entries with the same name are not checked.
                    do {
                        if (!iterator.hasNext()) {
                            match = null;
                            break;
                        }
                        match = iterator.next();
                    } while (!ObjectUtils.areEqual(((NamedEntry) match).getName(), name));
                    Entry entry = (NamedEntry) match;
                    if (entry != null) {
                        EntryObserver observer = entry.getObserver();
                        if (observer != null) {
                            observer.onEvent(event);
                        }
                    }
                }
                catch (IllegalArgumentException ignored) {}
                return;
            }
            // Configures the node's processor with the spec and completes the completer with null
            // on success. A RuntimeException goes to setException instead of escaping, while other
            // throwables still propagate. Tag 11 does the same for a processing group.
            case 9: {
                ProcessingNode node = (ProcessingNode) this.first;
                RangeSpec spec = (RangeSpec) this.second;
                Completer completer = (Completer) this.third;
                try {
                    node.processor.configure(spec);
                    completer.set(null);
                }
                catch (RuntimeException exception) {
                    completer.setException(exception);
                }
                return;
            }
            // Runs exactly one of the two callbacks: whenClosed if the node is closed at this
            // moment, otherwise the other one. Tag 12 does the same for a group.
            case 10: {
                ProcessingNode node = (ProcessingNode) this.first;
                Runnable whenClosed = (Runnable) this.second;
                Runnable otherwise = (Runnable) this.third;
                if (node.closed) {
                    whenClosed.run();
                } else {
                    otherwise.run();
                }
                return;
            }
            case 11: {
                ProcessingGroup group = (ProcessingGroup) this.first;
                RangeSpec spec = (RangeSpec) this.second;
                Completer completer = (Completer) this.third;
                try {
                    group.processor.configure(spec);
                    completer.set(null);
                }
                catch (RuntimeException exception) {
                    completer.setException(exception);
                }
                return;
            }
            case 12: {
                ProcessingGroup group = (ProcessingGroup) this.first;
                Runnable whenClosed = (Runnable) this.second;
                Runnable otherwise = (Runnable) this.third;
                if (group.closed) {
                    whenClosed.run();
                    return;
                }
                otherwise.run();
                return;
            }
            // Wraps the message and cause into an EncodeException and passes it to the callback's
            // error method, on whatever thread runs this task.
            case 13: {
                EncoderCallback callback = (EncoderCallback) this.first;
                String message = (String) this.second;
                Throwable cause = (Throwable) this.third;
                callback.onEncodeError(new EncodeException(message, cause));
                return;
            }
            // Stops the codec once buffers are returned, then picks the encoder's next state from
            // the state it holds after onStopped runs. State 7 ends in finishRelease. Any other
            // state is reset to 1, states 5 and 6 are started again, and 6 is also paused again.
            case 14: {
                CodecEncoder encoder = (CodecEncoder) this.first;
                ArrayList pendingBuffers = (ArrayList) this.second;
                Runnable onStopped = (Runnable) this.third;
                // In state 8 no codec call is made, but onStopped and the state handling below
                // still run.
                if (encoder.state != 8) {
                    if (!pendingBuffers.isEmpty()) {
                        LogUtil.debug(encoder.tag, "encoded data and input buffers are returned");
                    }
                    // The surface-input path stops or flushes the codec, chosen by preferStop, and
                    // sets codecReset. It is taken only when the encoder is not forced to stop and
                    // the stop-after-surface-removal quirk is absent; otherwise a plain stop is
                    // used and codecReset is left as it was.
                    if (encoder.input instanceof SurfaceInput && !encoder.forceStop && QuirkRegistry.INSTANCE.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class) == null) {
                        boolean preferStop = encoder.preferStop;
                        String tag = encoder.tag;
                        if (preferStop) {
                            LogUtil.debug(tag, "mMediaCodec.stop()");
                            encoder.mediaCodec.stop();
                        } else {
                            LogUtil.debug(tag, "mMediaCodec.flush()");
                            encoder.mediaCodec.flush();
                        }
                        encoder.codecReset = true;
                    } else {
                        LogUtil.debug(encoder.tag, "mMediaCodec.stop()");
                        encoder.mediaCodec.stop();
                    }
                }
                onStopped.run();
                // The state is read after onStopped, so any change onStopped makes to
                // encoder.state decides the branch taken.
                int state = encoder.state;
                if (state == 7) {
                    encoder.finishRelease();
                    return;
                }
                // resetState is skipped when the surface path has just stopped or flushed the
                // codec and set codecReset.
                if (!encoder.codecReset) {
                    encoder.resetState();
                }
                encoder.setState(1);
                // The state read before setState(1) is used here, so a previous 5 restarts the
                // encoder and a previous 6 restarts it and then pauses it.
                if (state == 5 || state == 6) {
                    encoder.start();
                    if (state == 6) {
                        encoder.pause();
                    }
                }
                return;
            }
            case 15: {
                // Adds the observer with its executor to the holder's map, replacing any executor
                // already stored for it. The current value is then delivered at once on that
                // executor, so a new observer does not wait for the next change to learn the
                // value.
                ObservableHolder holder = (ObservableHolder) this.first;
                ValueObserver observer = (ValueObserver) this.second;
                Executor executor = (Executor) this.third;
                Map observers = holder.observers;
                observers.put(observer, executor);
                ObservedValue value = holder.value;
                PairTask notifyTask = new PairTask((byte) 8);
                notifyTask.first = observer;
                notifyTask.second = value;
                executor.execute(notifyTask);
                return;
            }
            // Posts the callback task to the executor unless the encoder is in state 8. A
            // rejecting executor is logged with the encoder's tag, and the callback is dropped.
            case 16: {
                EncoderCallbackDispatcher dispatcher = (EncoderCallbackDispatcher) this.first;
                Executor executor = (Executor) this.second;
                EncoderCallback callback = (EncoderCallback) this.third;
                CodecEncoder encoder = dispatcher.encoder;
                if (encoder.state == 8) {
                    return;
                }
                try {
                    EncoderCallbackTask callbackTask = new EncoderCallbackTask((byte) 0);
                    callbackTask.callback = callback;
                    executor.execute(callbackTask);
                }
                catch (RejectedExecutionException exception) {
                    LogUtil.warnWithCause(encoder.tag, "Unable to post to the supplied executor.", exception);
                }
                return;
            }
            // Reads the tool's output stream, passed in second, as UTF-8 and adds metadata for
            // every matching line and pattern. try-with-resources closes the reader and with it
            // the stream. An IOException ends reading silently and keeps the values already added.
            case 17: {
                ExternalParser parser = (ExternalParser) this.first;
                Metadata metadata = (Metadata) this.third;
                // Reads the external tool's output line by line. Each matching pattern adds group 1
                // under the pattern's name, or group 2 under group 1 when the name is empty.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader((InputStream) this.second, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Every pattern is tried on every line, so one line can add several values
                        // and one key can collect many values across lines. Example: a pattern
                        // named size whose group 1 captures 42 adds size=42.
                        for (Map.Entry<Pattern, String> pattern : parser.getMetadataExtractionPatterns().entrySet()) {
                            Matcher matcher = pattern.getKey().matcher(line);
                            if (matcher.find()) {
                                if (pattern.getValue() != null && !pattern.getValue().isEmpty()) {
                                    metadata.add(pattern.getValue(), matcher.group(1));
                                } else {
                                    metadata.add(matcher.group(1), matcher.group(2));
                                }
                            }
                        }
                    }
                }
                catch (IOException ignored) {}
                return;
            }
            // Stops capture on deviceId with force false on this task's thread and posts the
            // outcome to the main handler. A success result is posted, or on failure an error task
            // carrying the exception. Tag 19 is the same with force true and its own result and
            // error task variants.
            case 18: {
                MediaEngineHandler handler = (MediaEngineHandler) this.first;
                Handler mainHandler = handler.mainHandler;
                String deviceId = (String) this.second;
                ResultCallback callback = (ResultCallback) this.third;
                try {
                    handler.stopCaptureDevice(deviceId, false);
                    ResultTask resultTask = new ResultTask((byte) 6);
                    resultTask.callback = callback;
                    mainHandler.post(resultTask);
                }
                catch (Exception exception) {
                    Log.e("MediaEngineHandler", "stopCaptureDevice failed for ".concat(deviceId), exception);
                    DispatchTask2 errorTask = new DispatchTask2((byte) 0);
                    errorTask.target = callback;
                    errorTask.argument = exception;
                    mainHandler.post(errorTask);
                }
                return;
            }
            case 19: {
                MediaEngineHandler handler = (MediaEngineHandler) this.first;
                Handler mainHandler = handler.mainHandler;
                String deviceId = (String) this.second;
                ResultCallback callback = (ResultCallback) this.third;
                try {
                    handler.stopCaptureDevice(deviceId, true);
                    ResultTask resultTask = new ResultTask((byte) 3);
                    resultTask.callback = callback;
                    mainHandler.post(resultTask);
                }
                catch (Exception exception) {
                    Log.e("MediaEngineHandler", "forceStopCaptureDevice failed for ".concat(deviceId), exception);
                    DispatchTask2 errorTask = new DispatchTask2((byte) 1);
                    errorTask.target = callback;
                    errorTask.argument = exception;
                    mainHandler.post(errorTask);
                }
                return;
            }
            // Selects deviceId as the capture device. A USB device whose channel count is still
            // unknown is probed, and the HID button monitor is attached to the matching USB
            // device. A success result is then posted whatever the probe and HID lookup found.
            case 20: {
                MediaEngineHandler handler = (MediaEngineHandler) this.first;
                String deviceId = (String) this.second;
                ResultCallback callback = (ResultCallback) this.third;
                // The selection is stored first, even for an id that has no entry in devices.
                handler.selectedDeviceId = deviceId;
                UsbAccess usbAccess = handler.usbAccess;
                LinkedHashMap devices = handler.devices;
                CaptureDevice selected = (CaptureDevice) devices.get(deviceId);
                int index = 0;
                // USB devices without a known channel count are probed when selected
                if (selected != null) {
                    String usbDeviceName = selected.usbDeviceName;
                    // Only entries with a USB device name and a channel count of 0 or less are
                    // probed; an entry with a known count is used as it is.
                    if (usbDeviceName != null && selected.info.channelCount <= 0L) {
                        UsbDevice device = usbAccess.getUsbManager().getDeviceList().get(usbDeviceName);
                        if (device != null) {
                            // Waits up to 15000 ms for permission, three times the HID wait. On
                            // denial the entry keeps its unknown channel count.
                            if (!handler.usbAccess.awaitPermission(device, 15000L)) {
                                Log.w("MediaEngineHandler", "[usb-direct] USB permission denied at select for " + device.getProductName());
                            } else {
                                UacInputProfile profile = usbAccess.probeUacInput(device);
                                if (profile == null) {
                                    Log.w("MediaEngineHandler", "[usb-direct] probe-on-select found no usable UAC input on " + device.getProductName());
                                } else {
                                    DeviceInfo info = MediaEngineHandler.buildDeviceInfo(device, profile);
                                    int deviceType = selected.deviceType;
                                    int oboeId = selected.oboeId;
                                    // The entry is replaced with a new CaptureDevice that holds
                                    // the probed info plus the old type, framework id and USB
                                    // device name. An event is then posted through the handler.
                                    devices.put(deviceId, new CaptureDevice(info, deviceType, oboeId, usbDeviceName));
                                    Log.i("MediaEngineHandler", "[enum] probed synthesized USB device '" + deviceId + "' -> " + profile.channelCount + "ch/" + profile.bitDepth + "bit rates=" + profile.sampleRates);
                                    HandlerEventTask eventTask = new HandlerEventTask((byte) 0);
                                    eventTask.handler = handler;
                                    handler.postEvent(eventTask);
                                }
                            }
                        }
                    }
                }
                HidButtonMonitor monitor = handler.hidMonitor;
                // The entry is read again so that a device just replaced by the probe is the one
                // used for the HID lookup.
                CaptureDevice current = handler.devices.get(deviceId);
                String productName = null;
                Object hidDevice = null;
                if (current == null) {
                    // An id with no entry is passed to attachDevice as null, without going through
                    // the attach task.
                    monitor.attachDevice(null);
                } else {
                    UsbAccess access = handler.usbAccess;
                    String usbDeviceName = current.usbDeviceName;
                    // A device with a USB device name is looked up by that name in the manager's
                    // device list, which gives null if the device is gone. A non-USB device
                    // without a USB name keeps hidDevice null. In both null cases the attach task
                    // closes the HID session.
                    if (usbDeviceName != null) {
                        hidDevice = access.getUsbManager().getDeviceList().get(usbDeviceName);
                    } else if (MediaEngineHandler.isUsbType(current.deviceType)) {
                        // GET_DEVICES_INPUTS asks the platform for input devices only. The matching
                        // entry is the one whose id equals the stored framework id.
                        AudioDeviceInfo[] inputDevices = handler.audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
                        int length = inputDevices.length;
                        AudioDeviceInfo info;
                        while (true) {
                            if (index >= length) {
                                info = null;
                                break;
                            }
                            info = inputDevices[index];
                            // The search stops at the first input whose id equals oboeId. index is
                            // declared before the branch and starts at 0.
                            if (info.getId() == current.oboeId) {
                                break;
                            }
                            index++;
                        }
                        if (info != null) {
                            CharSequence infoProductName = info.getProductName();
                            if (infoProductName != null) {
                                productName = infoProductName.toString();
                                hidDevice = productName;
                            }
                        }
                        // Without a matching input or a product name, the stored device name is
                        // used. hidDevice briefly holds this string but is then replaced by
                        // findDeviceByProductName, so only a found device or null reaches the
                        // attach task.
                        if (hidDevice == null) {
                            productName = current.info.name;
                            hidDevice = productName;
                        }
                        hidDevice = access.findDeviceByProductName(productName);
                    }
                    Executor executor = monitor.executor;
                    // The attach runs as tag 2 on the monitor's executor, so the permission wait
                    // and descriptor reads happen off this thread. The result below is posted
                    // without waiting for them.
                    DispatchTask attachTask = new DispatchTask((byte) 2);
                    attachTask.first = monitor;
                    attachTask.second = deviceId;
                    attachTask.third = hidDevice;
                    executor.execute(attachTask);
                }
                Handler mainHandler = handler.mainHandler;
                ResultTask resultTask = new ResultTask((byte) 8);
                resultTask.callback = callback;
                mainHandler.post(resultTask);
                return;
            }
            // Handles a USB broadcast. On a detach with a device, it queues the HID detach and
            // force-stops every active capture on that USB device. For any action it then
            // refreshes the device list and posts an event.
            case 21: {
                String action = (String) this.second;
                UsbDevice device = (UsbDevice) this.third;
                MediaEngineHandler handler = (MediaEngineHandler) this.first;
                if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED) && device != null) {
                    HidButtonMonitor monitor = handler.hidMonitor;
                    Executor executor = monitor.executor;
                    MonitorTask detachTask = new MonitorTask((byte) 1);
                    detachTask.monitor = monitor;
                    detachTask.device = device;
                    executor.execute(detachTask);
                    Iterable activeIds = handler.activeDeviceIds;
                    ArrayList detachedIds = new ArrayList<>();
                    Iterator iterator = activeIds.iterator();
                    while (true) {
                        boolean hasNext = iterator.hasNext();
                        String usbDeviceName = null;
                        if (!hasNext) {
                            break;
                        }
                        Object next = iterator.next();
                        String activeId = (String) next;
                        // An active id matches when its USB capture session's connection is on the
                        // detached device or, failing that, when its device entry names the
                        // detached device. usbDeviceName is reset on each pass, so an earlier
                        // entry's name is never reused.
                        UsbCaptureSession usbSession = handler.usbSessions.get(activeId);
                        if (!ObjectUtils.areEqual(usbSession != null ? usbSession.connection.device.getDeviceName() : null, device.getDeviceName())) {
                            CaptureDevice captureDevice = handler.devices.get(activeId);
                            if (captureDevice != null) {
                                usbDeviceName = captureDevice.usbDeviceName;
                            }
                            if (!ObjectUtils.areEqual(usbDeviceName, device.getDeviceName())) {
                                continue;
                            }
                        }
                        detachedIds.add(next);
                    }
                    // Ids are gathered first and stopped afterwards, so stopCaptureDevice never
                    // runs while activeDeviceIds is being iterated. Each stop uses force true,
                    // clears the selection if it pointed at that id, and posts a stopped event for
                    // the id.
                    for (String detachedId : (List<String>) IterableUtils.toList(detachedIds)) {
                        handler.stopCaptureDevice(detachedId, true);
                        if (ObjectUtils.areEqual(handler.selectedDeviceId, detachedId)) {
                            handler.selectedDeviceId = null;
                        }
                        DeviceStoppedTask stoppedTask = new DeviceStoppedTask((byte) 0);
                        stoppedTask.handler = handler;
                        stoppedTask.deviceId = detachedId;
                        handler.postEvent(stoppedTask);
                    }
                }
                // The refresh and event run for every action, including attach and a detach
                // without a device.
                handler.refreshDevices();
                HandlerEventTask eventTask = new HandlerEventTask((byte) 3);
                eventTask.handler = handler;
                handler.postEvent(eventTask);
                return;
            }
            // Updates the playback queue tracker from a queue snapshot. The queue becomes an
            // immutable copy of the periods; when there are any, the first becomes the playing
            // period and readingPeriod the reading one. An empty snapshot empties the queue but
            // keeps the old playing and reading periods.
            case 22: {
                PlaybackEventListener listener = (PlaybackEventListener) this.first;
                QueueSnapshot snapshot = (QueueSnapshot) this.second;
                PeriodId readingPeriod = (PeriodId) this.third;
                EventCollector collector = listener.collector;
                PeriodList periods = snapshot.getPeriods();
                PeriodQueueTracker tracker = collector.queueTracker;
                PlayerHandle player = collector.player;
                tracker.queue = ImmutableList.copyOf(periods);
                if (!periods.isEmpty()) {
                    tracker.playingPeriod = periods.get(0);
                    tracker.readingPeriod = readingPeriod;
                }
                // The current period is resolved only when none is set yet, using the player, the
                // new queue, the playing period and the period info; an existing current period is
                // kept here. The tracker is then refreshed with the player's current timeline.
                if (tracker.currentPeriod == null) {
                    tracker.currentPeriod = PeriodQueueTracker.resolveCurrentPeriod(player, tracker.queue, tracker.playingPeriod, tracker.periodInfo);
                }
                tracker.refresh(player.currentTimeline());
                return;
            }
            // Serves a video surface request by creating and configuring a new encoder session.
            // The request is only logged and ignored when it is already serviced, or when the
            // current session holds this same request and no persistent recording is in progress.
            case 23: {
                SurfaceRequestHandler requestHandler = (SurfaceRequestHandler) this.first;
                VideoSurfaceRequest request = (VideoSurfaceRequest) this.second;
                Timebase timebase = (Timebase) this.third;
                ignoreRequest: {
                    if (!request.completer.future.isDone()) {
                        EncoderSession currentSession = requestHandler.recorder.encoderSession;
                        int sessionState = CommonHelpers.ordinalOf(currentSession.state);
                        // A pending or active session for the same request is kept unless a persistent recording is in progress
                        switch (sessionState) {
                            // Ordinals 0, 2 and 4 always lead to a new session. Ordinals 1 and 3
                            // lead to one unless the same-request check ignores the request. Any
                            // other ordinal throws with the state's description.
                            case 0:
                            case 2:
                            case 4:
                                break;
                            case 1:
                            case 3:
                                if (currentSession.request == request && !requestHandler.recorder.hasPersistentRecording()) {
                                    break ignoreRequest;
                                }
                                break;
                            default: {
                                String message = "State " + StateNames.describe(currentSession.state) + " is not handled";
                                throw new IllegalStateException(message);
                            }
                        }
                        VideoRecorder recorder = requestHandler.recorder;
                        EncoderFactory encoderFactory = recorder.encoderFactory;
                        SerialExecutor sequentialExecutor = recorder.sequentialExecutor;
                        Executor executor = recorder.executor;
                        // The new session shares the recorder's encoder factory, sequential
                        // executor and executor. Further down it becomes the recorder's session
                        // whether configuring it succeeds or not.
                        EncoderSession session = new EncoderSession(encoderFactory, sequentialExecutor, executor);
                        VideoSpec spec = (VideoSpec) VideoRecorder.getObservableValue(requestHandler.recorder.mediaSpecObservable);
                        RangeSpec dynamicRange = request.dynamicRange;
                        // The encoder info is resolved from the request's dynamic range and the
                        // current media spec; whether it has a profile decides which config
                        // supplier is used.
                        ResolvedEncoderInfo encoderInfo = EncoderConfigResolver.resolve(requestHandler.recorder.encoderInfoProvider, dynamicRange, spec);
                        VideoSettings settings = spec.settings;
                        Size resolution = request.resolution;
                        Range frameRateRange = request.frameRateRange;
                        String mimeType = encoderInfo.mimeType;
                        EncoderProfile profile = encoderInfo.profile;
                        ConfigSupplier supplier;
                        // With a profile, the profile-based supplier gets the request and spec
                        // fields plus that profile. Without one, the default supplier gets only
                        // the request and spec fields.
                        if (profile != null) {
                            ProfileConfigSupplier profileSupplier = new ProfileConfigSupplier(0);
                            supplier = profileSupplier;
                            profileSupplier.mimeType = mimeType;
                            profileSupplier.timebase = timebase;
                            profileSupplier.settings = settings;
                            profileSupplier.resolution = resolution;
                            profileSupplier.profile = profile;
                            profileSupplier.dynamicRange = dynamicRange;
                            profileSupplier.frameRateRange = frameRateRange;
                        } else {
                            DefaultConfigSupplier defaultSupplier = new DefaultConfigSupplier();
                            supplier = defaultSupplier;
                            defaultSupplier.mimeType = mimeType;
                            defaultSupplier.timebase = timebase;
                            defaultSupplier.settings = settings;
                            defaultSupplier.resolution = resolution;
                            defaultSupplier.dynamicRange = dynamicRange;
                            defaultSupplier.frameRateRange = frameRateRange;
                        }
                        EncoderConfig config = supplier.get();
                        boolean applyDataSpaceWorkaround = requestHandler.recorder.applyDataSpaceWorkaround;
                        // The data space is replaced only when the config leaves it unspecified,
                        // the recorder's workaround flag is set and the default-data-space quirk
                        // is registered; all three are needed. The rebuilt config copies every
                        // other field unchanged and uses STANDARD.
                        if (ObjectUtils.areEqual(config.dataSpace, DataSpace.UNSPECIFIED)) {
                            MediaCodecDefaultDataSpaceQuirk quirk = (MediaCodecDefaultDataSpaceQuirk) QuirkRegistry.INSTANCE.get(MediaCodecDefaultDataSpaceQuirk.class);
                            if (applyDataSpaceWorkaround && quirk != null) {
                                DataSpace replacement = DataSpace.STANDARD;
                                EncoderConfigBuilder builder = new EncoderConfigBuilder();
                                builder.mimeType = config.mimeType;
                                builder.profile = config.profile;
                                builder.inputTimebase = config.inputTimebase;
                                builder.resolution = config.resolution;
                                builder.colorFormat = config.colorFormat;
                                builder.dataSpace = config.dataSpace;
                                builder.captureFrameRate = config.captureFrameRate;
                                builder.encodeFrameRate = config.encodeFrameRate;
                                builder.keyFrameInterval = config.keyFrameInterval;
                                builder.bitrate = config.bitrate;
                                builder.dataSpace = replacement;
                                config = builder.build();
                            }
                        }
                        // The recorder keeps the final config, with the data space replacement
                        // applied when one was made.
                        requestHandler.recorder.videoEncoderConfig = config;
                        ListenableResult configured;
                        // A session not in its first state gives a failed result holding an
                        // IllegalStateException instead of throwing. Otherwise the session moves
                        // to state 2, stores the request and creates its release, ready and
                        // surface futures.
                        if (CommonHelpers.ordinalOf(session.state) != 0) {
                            String message = "configure() shouldn't be called in ".concat(StateNames.describe(session.state));
                            IllegalStateException exception = new IllegalStateException(message);
                            configured = new FailedResult(exception, (byte) 1);
                        } else {
                            session.state = 2;
                            session.request = request;
                            LogUtil.debug("VideoEncoderSession", "Create VideoEncoderSession: " + session);
                            SessionResolver releaseResolver = new SessionResolver((byte) 0);
                            releaseResolver.session = session;
                            session.releaseFuture = FutureUtils.getFuture(releaseResolver);
                            SessionResolver readyResolver = new SessionResolver((byte) 1);
                            readyResolver.session = session;
                            session.readyFuture = FutureUtils.getFuture(readyResolver);
                            SurfaceResolver surfaceResolver = new SurfaceResolver();
                            surfaceResolver.session = session;
                            surfaceResolver.request = request;
                            surfaceResolver.config = config;
                            CompletableResult surfaceFuture = FutureUtils.getFuture(surfaceResolver);
                            SessionCallback sessionCallback = new SessionCallback();
                            sessionCallback.session = session;
                            // The session callback is attached to the surface future on the
                            // session's own executor. The recorder's configured result is the
                            // surface future wrapped by nonCancellationPropagating.
                            FutureUtils.addCallback(surfaceFuture, sessionCallback, session.executor);
                            configured = FutureUtils.nonCancellationPropagating(surfaceFuture);
                        }
                        VideoRecorder activeRecorder = requestHandler.recorder;
                        activeRecorder.encoderSession = session;
                        // The recorder callback, variant 25, holds the request handler and the
                        // session and runs on the recorder's sequential executor when the
                        // configured result completes.
                        RecorderCallback recorderCallback = new RecorderCallback((byte) 25);
                        recorderCallback.second = requestHandler;
                        recorderCallback.first = session;
                        FutureUtils.addCallback(configured, recorderCallback, activeRecorder.sequentialExecutor);
                        return;
                    }
                }
                LogUtil.warn("Recorder", "Ignore the SurfaceRequest " + request + " isServiced: " + request.completer.future.isDone() + " VideoEncoderSession: " + requestHandler.recorder.encoderSession + " has been configured with a persistent in-progress recording.");
                return;
            }
            // Applies a selection: the key is stored on the holder's state. When the item has a
            // payload, it is cached in the adapter at the item's position and the view is marked
            // for refresh. The view is refreshed in every case.
            case 24: {
                SelectionHost host = (SelectionHost) this.first;
                String selectedKey = (String) this.second;
                SelectableItem item = (SelectableItem) this.third;
                SelectionState state = (SelectionState) host.holder.state;
                SelectionView view = state.view;
                state.selectedKey = selectedKey;
                ItemPayload payload = item.getPayload();
                if (payload != null) {
                    SelectionAdapter adapter = view.adapter;
                    int position = item.getPosition();
                    adapter.cache.entries.put(position, payload);
                    view.needsRefresh = true;
                }
                view.refresh();
                return;
            }
            // Delegates to UsbAccess.applyEntry with the target and the map entry; nothing else
            // happens in this branch.
            case 25: {
                ((UsbAccess) this.first).applyEntry((EntryTarget) this.second, (Map.Entry) this.third);
                return;
            }
            // Every tag not matched above, 26 or any other, cancels a surface update. The
            // main-thread condition is checked first; then the flag is set and the listener is
            // removed from the registry state's listener list and from the pending listeners.
            // Removing an absent listener leaves a list as it was.
            default: {
                AtomicBoolean cancelled = (AtomicBoolean) this.first;
                SurfaceRegistryBase registry = (SurfaceRegistry) this.second;
                SurfaceUpdateListener listener = (SurfaceUpdateListener) this.third;
                CompatUtils.checkState("Surface update cancellation should only occur on main thread.", Threads.isMainThread());
                cancelled.set(true);
                ((ArrayList) registry.state.listeners).remove(listener);
                registry.pendingListeners.remove(listener);
                return;
            }
        }
    }
}
