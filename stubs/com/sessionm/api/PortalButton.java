// Stand-in for the SessionM SDK's portal button: a plain image button that shows the image it is given.
package com.sessionm.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class PortalButton extends ImageButton {
    public PortalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResourceId(int resourceId) {
        setImageResource(resourceId);
    }
}
