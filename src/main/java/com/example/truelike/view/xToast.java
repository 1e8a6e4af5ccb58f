/*
 * Builds Toast objects that show a message in the custom context_toast layout, placed at the
 * bottom with a short duration. The two overloads differ only in taking a string resource id or a
 * literal string; callers must still call show() on the result.
 */
package com.example.truelike.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.truelike.R;

public class xToast {

	    /**
	     * setText(int) resolves resId as a string resource, so an id with no matching string
	     * resource makes setText throw.
	     */
	    public static Toast makeText(Context context, int resId) {

	        final Toast ValueToast=new Toast(context);
	        
	        // Centred at the bottom edge and lifted 80 pixels up from it.
	        ValueToast.setGravity(Gravity.BOTTOM, 0, 80);
	        
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	        
	        // Inflated with no parent, so the layout's root layout parameters are not applied; the
	        // toast supplies its own window layout.
	        final View view = inflater.inflate(R.layout.context_toast, null);        		

	        TextView MsgTextView=(TextView)view.findViewById(R.id.tvMsg);
	        
	        MsgTextView.setText(resId);
	        	        
	        ValueToast.setView(view);

	        ValueToast.setDuration(Toast.LENGTH_SHORT);
	        
	        return ValueToast;

	    }


	    /**
	     * Same construction as the resource-id overload, but shows Msg exactly as passed.
	     */
	    public static Toast makeText(Context context, String Msg) {

	        final Toast ValueToast=new Toast(context);
	        
	        ValueToast.setGravity(Gravity.BOTTOM, 0, 80);
	        
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	        
	        final View view = inflater.inflate(R.layout.context_toast, null);        
	        
	        
	        TextView MsgTextView=(TextView)view.findViewById(R.id.tvMsg);
	        
	        MsgTextView.setText(Msg);
	        	        	        	        	        
	        ValueToast.setView(view);
	        
	        ValueToast.setDuration(Toast.LENGTH_SHORT);
	        
	        
	        return ValueToast;

	    }    
	}
