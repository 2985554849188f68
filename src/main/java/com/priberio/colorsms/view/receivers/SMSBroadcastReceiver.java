/*
 * Handles incoming SMS broadcasts. It joins the PDU parts into one body, stores the message
 * through SMSManager.updateSms, and rebroadcasts it inside the app as action_receive_sms with
 * phone and message extras. If the notification preference is on, it then posts a notification,
 * vibrates in the saved pattern and plays the saved sound. All of these steps run inside one try,
 * so an exception in an earlier step skips every later one and is only logged. Vibration patterns
 * 4 and 5 repeat on an AsyncTask, while the others fire once from onReceive.
 */
package com.priberio.colorsms.view.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.SmsMessage;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.priberio.colorsms.R;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.manager.SMSManager;
import com.priberio.colorsms.model.Contact;
import com.priberio.colorsms.model.Sounds;
import com.priberio.colorsms.view.activities.ChatActivity;

import java.util.List;
import java.util.Random;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    /**
     * Channel id handed to every notification builder here.
     */
    public static final String CHANNEL_ID = "notifi_incoming_sms";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();//---get the SMS message passed in---
        SmsMessage[] msgs = null;
        if(bundle!= null) {
            //----receive the message and unpack the PDUs----
            try {

                // Each element is one part of a possibly multipart message. A missing extra makes
                // pdus null, so pdus.length throws and the catch below logs it.
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                String body="";
                // Parts are appended in array order, so two parts "Hel" and "lo" give "Hello". The
                // sender is taken from the first part only.
                for(int i=0;i<msgs.length;i++){
                    msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                    //---get the message body---
                    body+= msgs[i].getMessageBody();
                }
                // Stored before the broadcast and the notification, so a failure here skips both
                // of them.
                SMSManager.updateSms(context,msgs[0].getOriginatingAddress(),body,"1","0");
                Intent baseIntent = new Intent();
                baseIntent.setAction("action_receive_sms");
                // Limits delivery to receivers in this app's own package.
                baseIntent.setPackage(context.getPackageName());
                String phone = msgs[0].getOriginatingAddress();
                baseIntent.putExtra("phone",phone);
                baseIntent.putExtra("message",body);
                context.sendBroadcast(baseIntent);

                // Notification, vibration and sound all depend on this one preference. With it
                // off, the message is still stored and rebroadcast.
                if (MySharedPreferences.isNotification(context)) {
                    displayNotification(context, phone, body);

                    // vibrate
                    int positionVide = MySharedPreferences.getVibrate(context);
                    vibrate(context, positionVide);

                    // sounds
                    Sounds sounds = MySharedPreferences.getSounds(context);
                    // A null Sounds object throws here, and the outer catch logs it after the
                    // notification and vibration have already started.
                    playSounds(context, sounds.getUri());


                }



            } catch (Exception e) {
                Log.e("SMS", "Exception: " +e);
            }
        }

    }

    /**
     * MediaPlayer.create returns null when the URI cannot be played, so start throws and the
     * exception reaches the catch in onReceive.
     */
    private void playSounds(Context context,  String path) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context,Uri.parse(path));
        mediaPlayer.start();
        // Released once the sound has played.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

    }

    /**
     * Titles the notification with the matching contact's name, or with the raw phone number when
     * no contact matches. Tapping it opens ChatActivity with the address and that title as extras.
     */
    private void displayNotification(Context context, String phone, String message) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID);
        builder.setSmallIcon(R.drawable.chatlist);

        List<Contact> contactList = ApplicationManager.getContactList(context);
        // -1 marks "no contact". It stays -1 if the lookup throws NullPointerException, and the
        // title then falls back to the phone number.
        int position = -1;

            try {
                position = SMSManager.findContactPosition(context, contactList, phone);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        String name = phone ;
        if (position != -1) {
            name = contactList.get(position).getName();
        }

        builder.setContentTitle(name);
        builder.setContentText(message);
        builder.setGroup(context.getPackageName());
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        Intent intent1 = new Intent(context, ChatActivity.class);
        intent1.putExtra("address",phone);
        intent1.putExtra("name",name);
        // If a ChatActivity is already in the task, activities above it are cleared and the
        // existing instance receives the new intent instead of a second copy being stacked.
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the sender's, so each sender's notifications keep their own
        // PendingIntent, whose extras FLAG_UPDATE_CURRENT refreshes.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,phone.hashCode(),intent1,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        // The id is random in 0 to 99, so messages usually get separate notifications. Two
        // messages that draw the same id replace one another.
        managerCompat.notify(new Random().nextInt(100),builder.build());

    }

    private void playVibrate(Context c, int time) {
        Vibrator v = (Vibrator) c.getSystemService(c.VIBRATOR_SERVICE);
        // VibrationEffect exists from API 26, and older devices use the millisecond overload.
        // The device's default amplitude is used.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //deprecated in API 26
            v.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(time);
        }
    }

    /**
     * Maps the saved pattern index to a vibration. 0 is none, 1 is 700 ms, 2 is 400 ms and 3 is
     * 1500 ms. 4 is three 300 ms pulses every 500 ms, and 5 is three 1500 ms pulses every 1800 ms.
     * Any other value does nothing.
     */
    private void  vibrate(Context context, int positionVide) {

        switch (positionVide) {
            case 0:{

            }break;
            case 1:{

                playVibrate(context, 700);
            }break;
            case 2:{

                playVibrate(context, 400);
            }break;
            case 3:{

                playVibrate(context, 1500);
            }break;
            case 4:{
                // The repeating patterns sleep between pulses, so they run on the task's
                // background thread instead of blocking onReceive.
                MyAsynsTask myAsynsTask = new MyAsynsTask(context);
                // For example, 300 and 500 mean three rounds with a 500 ms sleep each, which is
                // about 1.5 s in all.
                myAsynsTask.execute(300, 500); // time , delay


            }break;
            case 5:{
                MyAsynsTask myAsynsTask = new MyAsynsTask(context);
                myAsynsTask.execute(1500, 1800); // time , delay

            }break;
        }
    }



    /**
     * Inner class that pulses the vibrator a fixed number of times from a background thread. It
     * expects two arguments: integers[0] is the pulse length in ms and integers[1] is the sleep
     * after each pulse.
     */
    public class MyAsynsTask extends AsyncTask<Integer, Void, Void > {

        private Context context;

        public MyAsynsTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // Three pulses per pattern.
            int num = 3;
            int i = 0;
            while (i < num) {

                // Each round starts a pulse and then sleeps. A round is counted only after a full
                // sleep, so an interruption causes an extra pulse.
                playVibrate(context, integers[0]);
                try {
                    Thread.sleep(integers[1]);
                    // an interrupted pause does not count as a round
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
