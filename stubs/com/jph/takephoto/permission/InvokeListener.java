// Stand-in for the TakePhoto library's InvokeListener, written for this project.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    /** Called before every TakePhoto call; returning WAIT holds the call back until permissions are answered. */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
