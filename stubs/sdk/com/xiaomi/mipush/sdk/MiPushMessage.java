// Plain stand-in for the Xiaomi push SDK's MiPushMessage (the real SDK isn't served here): a pushed
// message; the app reads none of its fields.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
