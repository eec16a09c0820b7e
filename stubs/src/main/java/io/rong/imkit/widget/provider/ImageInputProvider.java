// Stand-in for RongCloud IMKit 2.x io.rong.imkit.widget.provider.ImageInputProvider (the SDK is not served here): the "picture" extension item.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * Does nothing when tapped, unlike the SDK's picture item.
 */
public class ImageInputProvider extends InputProvider.ExtendProvider {
    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
