// Stand-in for the Matisse picker's CaptureStrategy: where a captured photo would go (public storage or not,
// FileProvider authority). The system picker this stand-in opens takes no photos, so the values are unused.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
