package com.fenvinix.title.audio;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Provides sound playback support for audio files.
 *
 * The content type is passed in by the caller; MIME constants are provided
 * for WAV, MP3/Mpeg, MIDI and Tone Sequence.
 *
 */
public class AudioPlayer {
    // The open sound player
    private Player loadedPlayer;
    private Player player;

    // Indicates if the sound is looping
    private boolean looping = false;
    private int pending;


    private int index = 0;


    private InputStream stream;
    private long timestamp;
    private VolumeControl volumeControl;

    // The audio formats that can be played.
    public static final String TONE_SEQ_MIME = "audio/x-tone-seq";
    public static final String WAV_MIME = "audio/X-wav";
    public static final String MIDI_MIME = "audio/midi";
    public static final String MPEG_MIME = "audio/mpeg";


    public static AudioPlayer instance;    
         
    /**
     * Create a sound player for the resource named by the rsFileName argument
     * and prefetch it. The audioFormat argument is the content type passed to
     * the player.
     */
    public AudioPlayer(String rsFileName, String audioFormat) {
        try {
            stream = Runtime.getRuntime().getClass().getResourceAsStream(rsFileName);
            if (stream == null) {
                throw new IOException(rsFileName);
            }
            stream.mark(0);   

            loadedPlayer = Manager.createPlayer(stream, audioFormat);
            // Prefetching acquires the player's resources here so that the first start has less
            // delay.
            loadedPlayer.prefetch();
            
        } catch (IOException ioe) {
           System.out.println( "Loading Media files failed !");
        } catch (MediaException me) {
             System.out.println( "Loading Media files failed !");
        }
        player = loadedPlayer;
        // Without a player the game runs silent: play, stop, close and the volume calls skip it.
        if (player != null) {
            volumeControl =
                  (VolumeControl) ((Controllable) player).getControl(
                  "VolumeControl");
        }
    }
   
    /**
     * Play the sound player at the current sound volume; restarts it from
     * the beginning if it is already playing.
     */
    public boolean play(int nLoopCount){              
        // A loop count of -1 repeats indefinitely, 1 plays once. It is set only while the player is
        // not started, because the media API rejects setLoopCount on a started player. The
        // nLoopCount argument is only printed.
        if (player == null) {
            return false;
        }
        if(player.getState() != Player.STARTED)
                player.setLoopCount(looping ? -1 : 1);       
       
        try{              
            if((player.getState() != Player.STARTED)){
                player.start();
               }
            else {
                player.stop();
                player.setMediaTime(0); 
                player.start();
                }
            }
        catch(MediaException me) {
              System.out.println( "Playing media files failed !" + nLoopCount);
             }
        // Returns true even when start fails; the failure is only printed.
        return true;
    }          

    
    /**
     * Stop the sound player.
     */
    public boolean stop() {
        if (player != null) {
            try {
                player.stop();    
                // Rewinding after the stop makes the next play begin at the start instead of
                // resuming.
                player.setMediaTime(0);
            } catch (MediaException me) {
                  System.out.println("Stopping media files failed !");
            }
            return true;
        }
        return false;
    }

    /**
     * Close the sound player
     */
    public boolean close(){
        // A missing or already closed player counts as success, so close can be called more than
        // once.
        if((player ==null) || (player.getState() == Player.CLOSED)) {
            return true;
        }
        try {
             player.stop(); 
             player.close();
        } catch (MediaException me) {               
                  System.out.println(   "Stopping media files failed !");
         }
        return true;
    }
    
    
    /**
     * Set looping on/off.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    
    /**
     * Return true if the sound is looping and false if it is not.
     */
    public boolean isLooping() {
        return looping;
    }
    
   /*
    * It is used to set the volume
    * Internally the method getControl("VolumeControl") of Controllable is used to get the
    * VolumeControl object
    */
   public boolean setVolume(int volume){
       boolean isSet=false;
       // Accepts 0 to 100 only, the range of VolumeControl levels.
       if(player==null || volume<0|| volume>100){
           return false;
       }

      if ( volumeControl !=null) {
          volumeControl.setLevel(volume);
          isSet=true;
      } else {
        // The volume control is looked up again if none was obtained in the constructor.
        volumeControl =(VolumeControl) ((Controllable) player).getControl("VolumeControl");
        volumeControl.setLevel(volume);
        isSet=true;
      }
      return isSet;
   }  
      
 /*
   * It retrieves the volume
   */
    public int getVolume(){
       // Reports 0 when there is no player.
       int volume=0;
       if(player!=null){
          if ( volumeControl !=null) {
            volume=volumeControl.getLevel();
          } else {
            volumeControl =(VolumeControl) ((Controllable) player).getControl("VolumeControl");
            volume=volumeControl.getLevel();
          }
       }
       return volume;
   }
}
