// Stand-in for the camera library's quirk marker of the same name (not served here): an empty
// marker that QuirkRegistry holds when the quirk applies to the device.
package androidx.camera.video.internal.compat.quirk;

public final class MediaCodecDefaultDataSpaceQuirk {
}
