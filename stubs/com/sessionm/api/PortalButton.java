// Stand-in for the SessionM SDK's portal button: a plain button that shows the image it is given beside its word.
package com.sessionm.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PortalButton extends Button {
    public PortalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResourceId(int resourceId) {
        setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
    }
}
