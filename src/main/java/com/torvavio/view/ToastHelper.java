/*
 * Shows a long custom toast built from the toast layout, colored and given an icon by message
 * level, pinned to the top and stretched across the screen width.
 */
package com.torvavio.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavio.R;

public final class ToastHelper {
	public static void show(Context context, String message, MessageLevel messageLevel){
		LayoutInflater inflater = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = 
				inflater.inflate(R.layout.toast, null);
	     
		LinearLayout layout_root = (LinearLayout) layout.findViewById(R.id.layout_root);
		TextView text = (TextView) layout.findViewById(R.id.text_toast);
		ImageView icon = (ImageView) layout.findViewById(R.id.icon);
				
		// WARNING, ERROR and INFO each set a background color and an icon; any other level,
		// including null, keeps the layout's own look.
		if(messageLevel == MessageLevel.WARNING){
			layout_root.setBackgroundResource(R.color.toast_warning);
			icon.setImageResource(R.drawable.warning);
		}
		else if(messageLevel == MessageLevel.ERROR){
			layout_root.setBackgroundResource(R.color.toast_error);
			icon.setImageResource(R.drawable.error);
		}
		else if(messageLevel == MessageLevel.INFO){
			layout_root.setBackgroundResource(R.color.toast_info);
			icon.setImageResource(R.drawable.info);
		}
		
		text.setText(message);	     
		
		Toast toast = new Toast(context);
		// FILL_HORIZONTAL stretches the toast to the full width at the top, with no offset.
		toast.setGravity(
				Gravity.TOP | 
				Gravity.FILL_HORIZONTAL |
				Gravity.CENTER_HORIZONTAL
			, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
