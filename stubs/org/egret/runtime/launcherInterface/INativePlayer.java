// Stand-in for the Egret native engine's player interface, which no registry serves.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
