/*
 * Dialog that adds nothing to BaseDialog beyond passing on its context and theme id.
 */
package com.xiaomi.mgp.sdk.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

public class ProgressDialog extends BaseDialog {
	
	public ProgressDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}
}
