package com.beltelix.garagehub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

/**
 * Broadcast receiver class to receive sms and get otp from that sms.
 */

public class IncomingSms extends BroadcastReceiver {

	/**
	 * Holds the last extracted OTP text, overwritten by each matching message.
	 */
	String requiredString = "";
	@Override
	public void onReceive(Context context, Intent intent) {

		// Retrieves a map of extended data from the intent.
		final Bundle bundle = intent.getExtras();

		try {
			if (bundle != null) {

				final Object[] pdusObj = (Object[]) bundle.get("pdus");
				
				// A missing "pdus" extra throws here, and the outer catch ends handling silently.
				for (int i = 0; i < pdusObj.length; i++) {

					SmsMessage currentMessage = SmsMessage
							.createFromPdu((byte[]) pdusObj[i]);
					String phoneNumber = currentMessage
							.getDisplayOriginatingAddress().toString().trim();

					String senderNum = phoneNumber;
					String message = currentMessage.getDisplayMessageBody();

					try {

						// Only if sms arrived from Garagehub
						if (senderNum.contains("GRGHUB")) {

							// OTP sits between "is " and "Thank" in the message
							int index = message.indexOf("is ");
							int indexto = message.indexOf("Thank");
							// index+2 lands on the space after "is", which trim drops. Example:
							// "OTP is 4821. Thank you" gives " 4821. ", then "4821". A missing
							// "Thank" makes substring throw, and the message is skipped.
							requiredString = message.substring(index+2, indexto);
							String replaceString=requiredString.replace(".","");
							String finalOTP = replaceString.toString().trim();
							// Throws if the extracted OTP is not numeric
							Integer.parseInt(finalOTP);

							Toast.makeText(context,"Your OTP is :" + finalOTP, Toast.LENGTH_SHORT).show();

							// Each field is set only if its screen has been opened in this process.
							if (OTP.edt_otp != null) OTP.edt_otp.setText(finalOTP);
							if (OTP_EditNumber.edt_otp != null) OTP_EditNumber.edt_otp.setText(finalOTP);
						}
					} catch (Exception e) {
					}
				} // end for loop
			}

		} catch (Exception e) {
		}

	}

}
