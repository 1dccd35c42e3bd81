// Stand-in for the push-notification SDK's com.imn.IMN_API (publishes a camera's push token). The app only
// declares a static field of this type and never creates it, so the stand-in has no members.
package com.imn;

public class IMN_API {
}
