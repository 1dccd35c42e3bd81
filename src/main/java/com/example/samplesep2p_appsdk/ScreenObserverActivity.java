/*
 * Shows the main layout and prints a line whenever the screen turns on or off, through a listener
 * that onCreate registers with ScreenObserver.
 */
package com.example.samplesep2p_appsdk;

import android.os.Bundle;

import obvarex.p2pipcam.utils.ScreenObserver;
import obvarex.p2pwificam.client.BaseActivity;
import obvarex.p2pwificam.client.R;

public class ScreenObserverActivity extends BaseActivity {
 
 private ScreenObserver mScreenObserver;
 private String TAG = "ScreenObserverActivity";
 
 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.main);
  
  mScreenObserver = new ScreenObserver(this); 
  mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
   
   @Override
   public void onScreenOn() {
    doSomethingOnScreenOn();
   }
   
   @Override
   public void onScreenOff() {
    doSomethingOnScreenOff();
   }
  });  
 }
 
 private void doSomethingOnScreenOn(){
  System.out.println("screen is on");
 }
 private void doSomethingOnScreenOff(){
  System.out.println("screen is off");
 }
 @Override
 protected void onDestroy(){
  super.onDestroy();
  // Ends the updates requested in onCreate. mScreenObserver is always assigned there, so it is set
  // by the time this runs.
  mScreenObserver.stopScreenStateUpdate();
 }
 
}
