// Stand-in for the Vivo union SDK's VivoExitCallback, written for this project.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
