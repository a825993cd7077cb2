/*
 * A single shared instance whose getVersion returns VersionSource.get() unchanged.
 */
package app.version;

import views.VersionSource;

// 버전 정보 제공
public final class VersionProvider {
    public static final VersionProvider INSTANCE = new VersionProvider();

    public final int getVersion() {
        return VersionSource.get();
    }
}
