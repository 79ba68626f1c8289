// Stand-in for the OpenGL renderer that processes camera frames (a renderer is not rebuilt
// here): it takes the dynamic ranges it supports and refuses the others; it draws nothing.
package unnamed;

import java.util.Set;

public final class GlRenderer {
    public final Set<RangeSpec> supportedRanges;
    public volatile RangeSpec configuredRange;

    public GlRenderer(Set<RangeSpec> supportedRanges) {
        this.supportedRanges = supportedRanges;
    }

    public void configure(RangeSpec dynamicRange) {
        if (!supportedRanges.contains(dynamicRange)) {
            throw new IllegalArgumentException("Unsupported dynamic range: " + dynamicRange);
        }
        configuredRange = dynamicRange;
    }
}
