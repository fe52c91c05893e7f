/*
 * Lets a listener pick a mosque, fetch that mosque's audio list for the current day from a web
 * service, and play it. It can also play local files, set volume, switch the save-audio
 * preference, and move to recording, playlist or login screens. The play button resets shared
 * counters in ApplicationConstants and sends a "mosque-day" request through GetAudioListManager.
 * When a GET_AUDIO_LIST broadcast arrives, responseReceivedForGetAudioList reads the shared JSON
 * result and builds one URL per file for PlayMediaTask, or asks again, up to 12 requests in all.
 * The static mPlayer is released before each new playback and again in onDestroy.
 */
package com.sb.khutba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.sb.khutba.R;
import com.sb.khutba.adapter.CustomAdapter;
import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.constants.BroadcastMessages;
import com.sb.khutba.database.model.Mosque;
import com.sb.khutba.manager.GetAudioListManager;
import com.sb.khutba.service.PlayMediaTask;
import com.sb.khutba.utils.AppPreferences;
import com.sb.khutba.utils.DateUtils;
import com.sb.khutba.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ListeningActivity extends TemplateActivity
{
    LinearLayout recordingLayout, listeningLayout;
    Button btnLogOut, btnPlaylist, btnRecord, btnPlaySdCard;
    private EditText addressEditText;
    private EditText imamEditText;
    private Spinner mosqueSpinner;
    ImageButton buttonPlay, buttonStop, btnDownload, btnMenu;
    String url1 = "http://stream.quranicaudio.com/quran/mishaari_california/001.mp3",
            url2 = "http://sound17.mp3slash.net/320/indian/entertainment/[Songs.PK]%2002%20-%20Entertainment%20-%20Tera%20Naam%20Doon.mp3",
            url3 = ApplicationConstants.GETURL_FOR_FILEPATH_LIST + "1.mp3",
            url4 = ApplicationConstants.GETURL_FOR_FILEPATH_LIST + "1.mp3",
            url5 = ApplicationConstants.GETURL_FOR_FILEPATH_LIST + "1.mp3";


    /**
     * Base endpoint passed to every GetAudioListManager this screen creates, both from the play
     * button and from each retry.
     */
    private String serviceUrl = ApplicationConstants.GETURL_FOR_FILEPATH_LIST;
    /**
     * Rebuilt from scratch on every list reply, so URLs from an earlier reply never mix into a new
     * playlist.
     */
    List<String> soundURLs;
    /**
     * Static, so the one player is shared by every instance of this activity. Whichever code
     * starts a new playback or destroys the screen must release it first.
     */
    static MediaPlayer mPlayer;// Audio Track
    /**
     * Holds the selected mosque's display name, taken from the spinner's name list, not a numeric
     * key. It is the first part of each per-file URL built in responseReceivedForGetAudioList.
     */
    private String mosqueId;
    private String userId;

    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;

    private GetAudioListManager getAudioListManager;

    /**
     * Starts true to match the TRUE value that onCreate saves for PREF_KEY_AUDIO_SAVE. Each tap on
     * the download button flips this flag and the stored preference together.
     */
    private boolean downloadState = true;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The action is compared without regard to case; any other action that reaches this
            // receiver is ignored.
            if(intent.getAction().equalsIgnoreCase(BroadcastMessages.GET_AUDIO_LIST))
            {
                responseReceivedForGetAudioList();
            }
        }
    };
    private String currentWaqt;


    /**
     * Item ids added in onCreateContextMenu and matched in onContextItemSelected.
     */
    final int CONTEXT_MENU_PLAY_LIST = 1;
    final int CONTEXT_MENU_LOG_OUT = 2;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listening_layout);
        // Registered once, so each list reply is handled once, also while another screen covers this one.
        registerReceiver(broadcastReceiver, new IntentFilter(BroadcastMessages.GET_AUDIO_LIST));
        userId = getIntent().getStringExtra(ApplicationConstants.INTENT_KEY_USER_ID);
        recordingLayout = (LinearLayout) findViewById(R.id.recordingLayout);
        // The recording controls belong to the other user type and stay hidden on this listener
        // screen.
        recordingLayout.setVisibility(View.GONE);
        System.out.println("Address:" + R.id.addressEditText);
        addressEditText = (EditText) findViewById(R.id.addressEditText);
        imamEditText = (EditText) findViewById(R.id.imamEditText);
        mosqueSpinner = (Spinner) findViewById(R.id.mosqueSpinner);
        btnPlaylist = (Button) findViewById(R.id.btnPlayList);
        btnMenu = (ImageButton)findViewById(R.id.btnMenu);
        // Makes the hardware volume keys adjust the music stream while this screen is in front,
        // the same stream the seek bar controls.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Saved on every creation so the stored preference agrees with downloadState, which is
        // reset to true with each new instance.
        AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_KEY_AUDIO_SAVE, ApplicationConstants.PREF_VALUE_AUDIO_SAVE_TRUE);
        // If any step of the volume setup throws, the stack trace is printed and the rest of the
        // screen is still built, just without a working volume bar.
        try
        {
            volumeSeekbar=(SeekBar)findViewById(R.id.volumeControlSeekBar);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The bar's range is 0 to the stream's maximum index, so a progress value can be
            // passed straight to setStreamVolume. For example, progress 7 of 15 sets index 7.
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onStopTrackingTouch(SeekBar arg0) {}

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {}

                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2)
                {
                    // Flags 0 means no system volume panel is shown while dragging.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Must run before the play button is used, because the play and retry requests read the
        // mosque name that the spinner's listener stores.
        setMosqueSpinner(ApplicationConstants.CURRENT_LISTENER_MOSQUE_LIST);
        buttonPlay = (ImageButton) findViewById(R.id.play);
        btnRecord = (Button) findViewById(R.id.btnRecord);
        btnPlaySdCard = (Button) findViewById(R.id.btnPlayFromSdCard);
        btnLogOut = (Button) findViewById(R.id.btnLogOut);
        btnDownload = (ImageButton) findViewById(R.id.download);
        btnLogOut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_REMEMBER_ME,
                        false);
                AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_LOGGED_IN,
                        false);
                AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_REMEMBER_ME_LISTENER, false);
                ListeningActivity.this.finish();
                Intent mainPageIntent = new Intent(ListeningActivity.this, LoginActivity.class);
                ListeningActivity.this.startActivity(mainPageIntent);
            }
        });
        // Starts a fresh lookup: the request itself only sends the query, and playback begins
        // later, when the reply broadcast reaches responseReceivedForGetAudioList.
        buttonPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override()
            public void onClick(View view)
            {
                // Resetting count gives the new lookup the full budget of 12 requests. Resetting
                // idx makes playback start at the first file.
                ApplicationConstants.count = 0;
                ApplicationConstants.idx = 0;
                // The day is fixed at press time; retries and the per-file URLs reuse CURRENT_DAY
                // and do not read the date again.
                ApplicationConstants.CURRENT_DAY = DateUtils.getCurrentDayOfTheYear();

                // Key the service expects as name, dash, day of year. For example, mosque
                // "Central" on day 45 gives "Central-45".
                String MosqueAndDay = ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE + "-" + DateUtils.getCurrentDayOfTheYear();
                getAudioListManager = new GetAudioListManager(ListeningActivity.this, null ,
                        ListeningActivity.this, serviceUrl, MosqueAndDay, null, null);
                getAudioListManager.sendRequestObjectToService();
            }
        });
        buttonStop = (ImageButton) findViewById(R.id.stop);
        buttonStop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only stops a player that is playing; the player is not released here, so the
                // next playback releases it.
                if (mPlayer!=null)
                {
                    if (mPlayer.isPlaying())
                    {
                        mPlayer.stop();
                    }
                }
            }
        });
        btnPlaySdCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Local recordings are played in "uri" mode from index 0, apart from the network
                // list and its shared idx.
                List<String> soundUris = getAudiolistFromSdCard();
                System.out.println();
                // The player before this one is released, so it neither plays on nor leaks.
                if (mPlayer != null)
                {
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer();
                PlayMediaTask playAudio = new PlayMediaTask(ListeningActivity.this, ListeningActivity.this, mPlayer, soundUris, "uri", 0);
                playAudio.execute();
            }

        });


        // Finishing first means this screen is destroyed, so onDestroy releases the shared player
        // and playback stops on the way to the recorder.
        btnRecord.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //Create obj of record activity and start activity
                Intent recorderActivity = new Intent(getApplicationContext(),RecordingActivity.class);
                ListeningActivity.this.finish();
                ListeningActivity.this.startActivity(recorderActivity);
            }

        });
        btnDownload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // First tap example: downloadState is true, so FALSE is saved and the idle icon
                // shown; the next tap saves TRUE and shows the downloading icon.
                if(downloadState)
                {
                    AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_KEY_AUDIO_SAVE, ApplicationConstants.PREF_VALUE_AUDIO_SAVE_FALSE);
                    btnDownload.setBackgroundResource(R.drawable.btn_download);
                }
                else
                {
                    AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_KEY_AUDIO_SAVE, ApplicationConstants.PREF_VALUE_AUDIO_SAVE_TRUE);
                    btnDownload.setBackgroundResource(R.drawable.btn_downloading);
                }
                downloadState = !downloadState;
            }

        });
        // Opens the listener playlist on top of this screen without stopping playback, unlike the
        // context menu's playlist item.
        btnPlaylist.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent playListActVar = new Intent(getApplicationContext(), PlayListActivity.class);
                playListActVar.putExtra(ApplicationConstants.INTENT_KEY_USER_TYPE,ApplicationConstants.VALUE_LISTENER);
                startActivity(playListActVar);
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button is registered each time before opening, so onCreateContextMenu builds
                // the menu for it.
                registerForContextMenu(btnMenu);
                openContextMenu(btnMenu);
            }
        });
    }


    /**
     * Fills the spinner with mosque names in list order, so a spinner position is also an index
     * into mosqueList for the address lookup.
     */
    private void setMosqueSpinner(ArrayList<Mosque> mosqueList)
    {
        final List<String> mosqueNameList = new ArrayList<String>();
        for (int i = 0; i < mosqueList.size(); i++)
        {
            mosqueNameList.add(mosqueList.get(i).getName());
        }
        // CustomAdapter leaves the last entry out as the hint, so the placeholder goes last and
        // position 0 is the first mosque.
        mosqueNameList.add(getResources().getString(R.string.mosque));
        final CustomAdapter adapter = new CustomAdapter(getApplicationContext(), R.layout.spinner_style, mosqueNameList, false);
        this.mosqueSpinner.setAdapter(adapter);
        // Selects the first mosque rather than the trailing placeholder.
        this.mosqueSpinner.setSelection(0);
        this.mosqueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
            {
                // The chosen name goes into the shared ApplicationConstants field as well, because
                // the play button and the retries build their request keys from that field, not
                // from mosqueId.
                mosqueId = mosqueNameList.get(position);
                ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE = "";
                ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE = mosqueId;
                // Uses the same position in mosqueList, which lines up because the names were
                // added in the same order.
                addressEditText.setText(String.valueOf(mosqueList.get(position).getAddress()));
                System.out.println("Address:" + mosqueList.get(position).getAddress());
            }

            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    /*
    * Spinner for no address and imam contents
    * */
    private void setMosqueNameSpinner(ArrayList<String> s)
    {
        // The placeholder is appended to the caller's own list, because s is used directly and not
        // copied.
        final List<String> mosqueNameList = s;
        mosqueNameList.add(getResources().getString(R.string.mosque));
        final CustomAdapter adapter = new CustomAdapter(getApplicationContext(), R.layout.spinner_style, mosqueNameList, false);
        this.mosqueSpinner.setAdapter(adapter);
        this.mosqueSpinner.setSelection(adapter.getCount());
        // Unlike setMosqueSpinner, only the name is stored on selection; there is no address to
        // show.
        this.mosqueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
            {
                mosqueId = mosqueNameList.get(position);
                ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE = "";
                ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE = mosqueId;
            }

            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    /*Getting Audiolist from the SD Card */
    public List<String> getAudiolistFromSdCard()
    {
        List<String> results = new ArrayList<>();
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        String audioDirectory = sdcardPath+ "/AudioRecorder";
        File f = new File(audioDirectory);
        File[] files = f.listFiles();
        // listFiles() returns null when the directory does not exist
        if (files == null)
        {
            return results;
        }
        for (File file : files)
        {
            if (file.isFile())
            {
                results.add(audioDirectory + "/" + file.getName());
            }
        }
        return results;
    }



    /**
     * Handles one list reply. Data is read from the shared fields that the request filled,
     * ApplicationConstants.isRequestSuccessfulForList and jsonResult_AudioPath, so it only makes
     * sense after a GetAudioListManager request has finished.
     */
    private void responseReceivedForGetAudioList()
    {
        soundURLs = new ArrayList<>();
        // Starts empty so that if reading "content" throws, the loop adds nothing and the reply is
        // handled as "no audio found".
        JSONArray audioPathList = new JSONArray();
        if(ApplicationConstants.isRequestSuccessfulForList)
        {
            try
            {
                audioPathList = (JSONArray) ApplicationConstants.jsonResult_AudioPath.get("content");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            if (audioPathList!=null && audioPathList.length() > 0)
            {
                for (int i =0; i < audioPathList.length(); i++)
                {

                    try
                    {
                        String fileName;
                        // Only the file name of each returned path is kept, then rebuilt into a
                        // download URL. For example, path "x/y/3.mp3" with mosqueId "Central" and
                        // day 45 gives GETURL_FOR_SINGLE_AUDIO + "Central-45-3.mp3".
                        fileName = (new File(audioPathList.get(i).toString())).getName();
                        String MosqueAndDayAndFileName = mosqueId + "-" + ApplicationConstants.CURRENT_DAY + "-" + fileName;
                        soundURLs.add(ApplicationConstants.GETURL_FOR_SINGLE_AUDIO + MosqueAndDayAndFileName);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            if (soundURLs!=null && soundURLs.size() > 0)
            {
                // A fresh player for each list, after the previous one is released. Playback starts
                // at ApplicationConstants.idx, which is 0 after the play button.
                if (mPlayer != null)
                {
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer();
                // The list is kept and the new player created even without a network, but nothing
                // plays; a toast asks the user to check connectivity.
                if(NetworkUtils.isNetworkAvailable(getApplicationContext()))
                {
                    PlayMediaTask playAudio = new PlayMediaTask(ListeningActivity.this, ListeningActivity.this, mPlayer, soundURLs, "url", ApplicationConstants.idx);
                    playAudio.execute();
                }
                else
                {
                    Toast.makeText(this,"Please check your internet connectivity.",Toast.LENGTH_LONG).show();
                }
            }


            else
            {
                // No audio found: count the attempt and ask again for CURRENT_DAY
                ApplicationConstants.count++;

                // Any later successful reply then plays from the first file.
                ApplicationConstants.idx = 0;

                try
                {
                    // Pauses one second between attempts, on the thread that delivered the
                    // broadcast.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                String MosqueAndDay = ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE + "-"+ ApplicationConstants.CURRENT_DAY ;
                // Trace after the play button: count is 0, the first empty reply makes it 1 and
                // asks again. Replies that push it to 2 through 11 also ask again, and the one
                // that makes it 12 shows the toast. That is 12 requests in all.
                if(ApplicationConstants.count < 12)
                {
                    getAudioListManager = new GetAudioListManager(this, null, this, serviceUrl, MosqueAndDay, null, null);
                    getAudioListManager.sendRequestObjectToService();
                }
                else
                {
                    Toast.makeText(this, "Khutba has not been started yet for this mosque.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        else
        {
            // A failure counts toward the same 12 requests, so a server that keeps failing is not
            // asked without end.
            if(!getAudioListManager.isRequestSuccessful() && ApplicationConstants.count++ < 12)
            {
                ApplicationConstants.CURRENT_DAY = Integer.parseInt(ApplicationConstants.RECENT_DAY);
                    String MosqueAndDay = ApplicationConstants.PREF_VALUE_CURRENT_LISTENER_SELECTED_MOSQUE + "-" + ApplicationConstants.CURRENT_DAY;
                    getAudioListManager = new GetAudioListManager(this, null, this, serviceUrl, MosqueAndDay, null, null);
                    getAudioListManager.sendRequestObjectToService();
            }
        }
    }

    /**
     * Steps CURRENT_WAQT back one prayer in the five-name list once at least one attempt has been
     * counted, wrapping from the first name to the last. For example, "asr" becomes "zuhr", and
     * "fajr" becomes "isha".
     */
    private void setPreviousKhutbaLocationByDayAndWaqt()
    {
                ArrayList<String> waqtlist = new ArrayList<>();
                waqtlist.add("fajr");
                waqtlist.add("zuhr");
                waqtlist.add("asr");
                waqtlist.add("magrib");
                waqtlist.add("isha");
                if(ApplicationConstants.count > 0)
                {
                    for(int k =0; k < waqtlist.size(); k++)
                    {
                        if (ApplicationConstants.CURRENT_WAQT.equalsIgnoreCase(waqtlist.get(k)))
                        {
                            if (k == 0)
                            {
                                // k is 0 here, so k + 4 is the last index, "isha".
                                ApplicationConstants.CURRENT_WAQT = waqtlist.get(k + 4);
                                break;
                            }
                            else
                            {
                                ApplicationConstants.CURRENT_WAQT = waqtlist.get(k - 1);
                                break;
                            }
                        }
                    }
                }
                // After more than five attempts this overrides the step above: the prayer becomes
                // "zuhr" on the previous day.
                if(ApplicationConstants.count > 5)
                {
                    ApplicationConstants.CURRENT_WAQT = waqtlist.get(1);
                    ApplicationConstants.CURRENT_DAY = ApplicationConstants.CURRENT_DAY - 1;
                }
    }

    /**
     * Moves the lookup back one day, but only after more than five attempts have been counted.
     */
    private void setPreviousKhutbaLocationByDay()
    {
        if(ApplicationConstants.count > 5)
        {
            ApplicationConstants.CURRENT_DAY = ApplicationConstants.CURRENT_DAY - 1;
        }
    }

    /**
     * Releases the shared player so no audio continues after the screen is gone. Nulling it lets
     * later null checks see that no player exists. The receiver registered in onCreate is removed
     * here.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mPlayer != null) // To handle crash if mPlayer is null.
        {
            mPlayer.release();
            mPlayer = null;
        }
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Builds the two-item options menu opened by btnMenu; the ids tie each entry to its case in
     * onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.setHeaderTitle("Options");
        menu.add(0, CONTEXT_MENU_PLAY_LIST, 0, "Downloaded");
        menu.add(0, CONTEXT_MENU_LOG_OUT, 0, "Log Out");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Stops any playing audio first, so the downloaded list does not play over the live
            // stream.
            case CONTEXT_MENU_PLAY_LIST:
                if(mPlayer!=null)
                {
                    if(mPlayer.isPlaying())
                    {
                        mPlayer.stop();
                    }
                }
                final Intent i = new Intent(getApplicationContext(), PlayListActivity.class);
                i.putExtra(ApplicationConstants.INTENT_KEY_USER_TYPE, ApplicationConstants.VALUE_LISTENER);
                startActivity(i);
                break;
            // Same steps as the log-out button: clears the three remember and login flags, closes
            // this screen and opens LoginActivity.
            case CONTEXT_MENU_LOG_OUT:
                AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_REMEMBER_ME,
                        false);
                AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_LOGGED_IN,
                        false);
                AppPreferences.saveAppPreferences(getApplicationContext(), ApplicationConstants.PREF_REMEMBER_ME_LISTENER, false);
                ListeningActivity.this.finish();
                final Intent mainPageIntent = new Intent(ListeningActivity.this, LoginActivity.class);
                ListeningActivity.this.startActivity(mainPageIntent);
                break;
            default:
                break;
        }
        // Both handled cases also fall through to the superclass, and its result is returned
        // instead of true.
        return super.onContextItemSelected(item);
    }
}
