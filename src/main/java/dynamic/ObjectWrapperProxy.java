/*
 * Client-side ObjectWrapper over a remote binder, created by asInterface with the IObjectWrapper
 * descriptor.
 */
package dynamic;

import android.os.IBinder;

public final class ObjectWrapperProxy extends com.google.android.gms.internal.common.zza implements ObjectWrapper {

	ObjectWrapperProxy(IBinder binder) {
		super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
	}
}
