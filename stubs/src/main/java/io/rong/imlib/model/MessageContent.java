// Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.MessageContent (the SDK is not served here): the supertype of message bodies.
package io.rong.imlib.model;

public abstract class MessageContent {
}
