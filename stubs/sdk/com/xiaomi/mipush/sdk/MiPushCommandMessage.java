// Plain stand-in for the Xiaomi push SDK's MiPushCommandMessage (the real SDK isn't served here): the
// result of a push command; the app reads none of its fields.
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
}
