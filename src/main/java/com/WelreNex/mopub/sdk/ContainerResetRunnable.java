/*
 * Clears the container, hides the view, and puts the layout back as the container's only child,
 * then invalidates the container to redraw it. Only container, view and layout are kept from the
 * constructor arguments.
 */
package com.WelreNex.mopub.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class ContainerResetRunnable implements Runnable {

    private ViewGroup container;
    private View view;
    private RelativeLayout layout;

    ContainerResetRunnable(final WebViewAdAdapter adapter, final ViewGroup container, final View view,
            final RelativeLayout layout) {

        this.container = container;
        this.view = view;
        this.layout = layout;
    }

    @Override
    public final void run() {
        // removeAllViews detaches layout if it was already inside the container, since addView
        // throws for a child that has a parent.
        container.removeAllViews();
        view.setVisibility(View.INVISIBLE);
        // GONE is the final state, so the view takes no space in its parent.
        view.setVisibility(View.GONE);
        container.addView(layout);
        container.invalidate();
    }

}
