/*
 * Receives MQTT client callbacks for NotificationService. A lost connection resets both retry
 * counters and starts a reconnect thread. When the "push" preference is on (default true), each
 * arriving payload is decoded as GB2312 text, echoed to the supplied handler, parsed as JSON and
 * routed by matching the topic against service.topics indices 0 to 7. The index-4 route opens
 * MessageShowActivity, the other seven routes call service.showNotification, and topics matching
 * none of them are dropped. For topics 0, 1 and 4, service.topicTimestamps rejects repeated and
 * stale messages.
 */
package com.syvitix.mobile.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ibm.mqtt.MqttSimpleCallback;
import com.syvitix.mobile.R;
import com.syvitix.mobile.activity.MessageShowActivity;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.data.model.VehicleConstants;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

class MqttMessageCallback  implements MqttSimpleCallback
{
    final NotificationService service;
    /**
     * Gets a display string of every payload that passes the push check, under the key "content".
     */
    private Handler handler;

    public MqttMessageCallback(NotificationService notificationService, String clientId, Handler messageHandler)
    {
        service = notificationService;
        handler = messageHandler;
    }

    @Override
    public void connectionLost()
    {
        // Zeroing both counters makes the new thread start with 5-second retries, since it waits 3
        // minutes only after 720 quick attempts.
        service.quickReconnectAttempts = service.reconnectAttempts = 0;
        MqttReconnectThread reconnectThread = new MqttReconnectThread(service);
        // This must be set before start, because the thread's loop exits at once while running is
        // false.
        service.running = true;
        reconnectThread.start();
    }

    @Override
    public void publishArrived(String topic, byte payload[], int qos, boolean retained)
    {
        try
        {
            // With push off the payload is dropped completely: no echo, no notification and no
            // timestamp update.
            if(AppPrefs.PrefsHolder.getBoolean("push", true))
            {
            	 Message message = Message.obtain();
        		 Bundle bundle = new Bundle();
        		 String text = new String(payload,"GB2312");
        		 bundle.putString("content", "订阅主题: "+topic+"   消息数据: "+text);
        		 message.setData(bundle);
        		 // The echo is sent before the JSON is parsed, so even an unparsable payload
        		 // reaches the handler before the exception is caught below.
        		 handler.sendMessage(message);
        		 
                 JSONObject json = new JSONObject(text);
                 // With no "stamp" key the value stays 0, so age equals the current epoch time,
                 // far over an hour, and topics 0 and 1 drop the message; the other topics never
                 // read stamp.
                 Long stamp = Long.valueOf(0L);
                 Date date = new Date();
                 String detail = "";
                 // This topic reads "Stamp" with a capital S and requires it; getLong throws when
                 // it is missing, and the catch at the bottom drops the message.
                 if(service.topics[4].equals(topic))
                 {
                	 Long navigationStamp = json.getLong("Stamp");
                     Long navigationAge = date.getTime() - navigationStamp;
                     // A stamp must be newer than the last accepted one and less than ONE_HOUR
                     // old, measured in Date.getTime() milliseconds; a resend with the same stamp
                     // fails the first test.
                     if(navigationStamp > service.topicTimestamps[4] && navigationAge < NotificationService.ONE_HOUR)
                     {
                    	 service.topicTimestamps[4] = navigationStamp;
                    	 Intent intent = new Intent();
                         // A Service context has no activity task, so starting an activity from it
                         // needs FLAG_ACTIVITY_NEW_TASK.
                         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         intent.putExtra("navigation",text);
                         intent.setClass(service, MessageShowActivity.class);
                         service.startActivity(intent);
                     }
                 }  else {
                	 if(!json.isNull("stamp"))
                	 {
                        stamp = Long.valueOf(json.getLong("stamp"));
                	 }
                	 Long age = date.getTime() - stamp;
                	 String title;
                	 if(service.topics[0].equals(topic))
                	 {
                		 // The "alarm" field holds a JSON object encoded as a string, so it is
                		 // parsed a second time, before the freshness check.
                		 String alarmText=json.getString("alarm");
                         JSONObject alarm = new JSONObject(alarmText);
                         // The rule matches the navigation topic's: strictly newer than the stored
                         // stamp and under an hour old.
                         if(stamp <= service.topicTimestamps[0] || age >= NotificationService.ONE_HOUR)
                        	 return;
                         AppPrefs.alarmViewed = false;
                         service.topicTimestamps[0] = stamp;
                         title = "您的爱车有新的警情信息！";
                         service.broadcastAction = "alarm_push";
                         // alarmsType and gpstime are required and throw when missing; the
                         // optional fields below fall back to "".
                         String alarmsType = alarm.getString("alarmsType");
                         String gpsTime = alarm.getString("gpstime");
                         if(!alarm.isNull("status"))
                            detail = alarm.getString("status");
                         String direction = "";
                         if(!alarm.isNull("direction"))
                            direction = alarm.getString("direction");
                         String speed = "";
                         if(!alarm.isNull("speed"))
                            speed = alarm.getString("speed");
                         String longitude = "";
                         if(!alarm.isNull("longitude"))
                            longitude = alarm.getString("longitude");
                         String latitude = "";
                         if(!alarm.isNull("latitude"))
                            latitude = alarm.getString("latitude");
                         // The cache is cleared first, so it holds only the newest alarm.
                         VehicleConstants.cachedAlarms.clear();
                         HashMap item = new HashMap();
                         // The icon alternates on the parity of notificationId: an even value
                         // gives icon_alarm, an odd one icon_alarm_low.
                         if(NotificationService.notificationId%2==0 )
                         {
                         	item.put("itemImage",Integer.valueOf(R.drawable.icon_alarm));
                         } else {
                         	item.put("itemImage",Integer.valueOf(R.drawable.icon_alarm_low));      	 
                         }
                         item.put("itemTitle", alarmsType);
                         item.put("itemTime", (new StringBuilder("时间：")).append(gpsTime).toString());
                         item.put("itemPlace", (new StringBuilder("位置: ")).append("").toString());
                         // For example, status "A", direction "90" and speed "60" produce "状态:
                         // A,90,速度60km/h".
                         item.put("itemStatus", (new StringBuilder("状态: ")).append(detail).append(",").append(direction).append(",速度").append(speed).append("km/h").toString());
                         item.put("longitude", longitude);
                         item.put("latitude", latitude);
                         item.put("direction", direction);
                         item.put("speed", speed);
                         VehicleConstants.cachedAlarms.add(item);

                	 } else if(service.topics[1].equals(topic)) {
                   		 if(stamp <= service.topicTimestamps[1] || age >= NotificationService.ONE_HOUR)
                    		 return;
                   		 service.topicTimestamps[1] = stamp;
                   		 title = "您的爱车该保养了！";
                   		 service.broadcastAction = "mtBroadcastAction";
                	 } else if(service.topics[2].equals(topic)) {
                   		 // Topics 2, 3 and 5 have no freshness check, so every arrival notifies
                   		 // with an empty detail.
                   		 title = "您的爱车保险到期了！";
                   		 service.broadcastAction = "garBroadcastAction";
                	 } else  if(service.topics[3].equals(topic)) {
                   		 title = "您的爱车年审快到期了！";
                   		 service.broadcastAction = "garBroadcastAction";
                	 } else  if(service.topics[5].equals(topic)) {
                   		 title = "您的爱车有新的故障码产生了！";
                   		 service.broadcastAction = "alarmBroadcastAction";
                	 } else  if(service.topics[6].equals(topic)) {
                		 // Topics 6 and 7 behave the same: the title comes from "msg", and the
                		 // stored "MESSAGE" count goes up by one, for example from 4 to 5, written
                		 // synchronously by commit.
                		 title = json.getString("msg");
                		 detail = "点击进入APP查看";
                		 int messageCount = 1 + AppPrefs.PrefsHolder.getInt("MESSAGE", 0);
                		 SharedPreferences.Editor editor = AppPrefs.PrefsHolder.edit();
                		 editor.putInt("MESSAGE", messageCount);
                		 editor.commit();
            		 } else  if(service.topics[7].equals(topic))
            		 {
            			 title = json.getString("msg");
                 		 detail = "点击进入APP查看";
                 		 int count = 1 + AppPrefs.PrefsHolder.getInt("MESSAGE", 0);
                 		 SharedPreferences.Editor countEditor = AppPrefs.PrefsHolder.edit();
                 		 countEditor.putInt("MESSAGE", count);
                 		 countEditor.commit();
            		 } else {
            			 // An unmatched topic produces no notification.
            			 return;
            		 }
               	 // detail is non-empty only when the alarm carries "status" and for topics 6 and
               	 // 7.
               	 service.showNotification(title,detail);
                 }

            }
         } catch (Exception ex) {
        	 // Encoding, JSON and missing-key failures are printed, and the message is dropped
        	 // without reaching the MQTT client.
        	 ex.printStackTrace();
         }
    }
}
