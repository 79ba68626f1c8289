/*
 * Supplies Robolectric USB fixtures. The shadow connection answers every control transfer from the
 * static DESCRIPTORS map, keyed by the transfer's value argument. Helpers build interfaces and a
 * one-configuration device and register that device with the shadowed UsbManager. Tests fill
 * DESCRIPTORS before the code under test reads descriptors. Because the map is static, its entries
 * outlive a single connection or test until removed.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/** USB fixtures; the shadow answers GET_DESCRIPTOR with the bytes given per descriptor value. */
@Implements(UsbDeviceConnection.class)
public class TestUsb extends ShadowUsbDeviceConnection {
    /**
     * Keys are the whole value argument, so a test must store bytes under exactly the value the
     * code under test sends.
     */
    static final Map<Integer, byte[]> DESCRIPTORS = new HashMap<>();

    @Implementation
    @Override
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        // An unknown value yields an empty array, so the transfer reports 0 bytes. Request type,
        // request, index, length and timeout are ignored, so the caller's buffer must hold at
        // least the stored bytes or arraycopy throws.
        byte[] descriptor = DESCRIPTORS.getOrDefault(value, new byte[0]);
        System.arraycopy(descriptor, 0, buffer, 0, descriptor.length);
        return descriptor.length;
    }

    /**
     * Alternate setting and protocol are both 0, and the name is "if" plus the id, e.g. "if3".
     */
    static UsbInterface usbInterface(int id, int interfaceClass, int subclass, UsbEndpoint... endpoints) {
        UsbInterface usbInterface = new UsbInterface(id, 0, "if" + id, interfaceClass, subclass, 0);
        usbInterface.setEndpoints(endpoints);
        return usbInterface;
    }

    /**
     * Every interface goes into one configuration, and the device's serial reader answers "1"
     * whatever the package.
     */
    static UsbDevice attach(String name, String product, boolean permission, UsbInterface... interfaces) {
        UsbConfiguration configuration = new UsbConfiguration(1, "c", 0, 0);
        configuration.setInterfaces(interfaces);
        UsbDevice device = new UsbDevice.Builder(name, 1, 2, 0, 0, 0, "maker", product, "1.0", new UsbConfiguration[] {configuration}, "1", false, true, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "1";
            }
        });
        // The permission flag set here decides whether the manager reports permission for this
        // device.
        shadowOf(manager()).addOrUpdateUsbDevice(device, permission);
        return device;
    }

    static UsbManager manager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }
}
