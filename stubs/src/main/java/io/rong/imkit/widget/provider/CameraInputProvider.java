// Stand-in for RongCloud IMKit 2.x io.rong.imkit.widget.provider.CameraInputProvider (the SDK is not served here): the "camera" extension item.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * Does nothing when tapped, unlike the SDK's camera item.
 */
public class CameraInputProvider extends InputProvider.ExtendProvider {
    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
