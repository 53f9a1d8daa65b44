/*
 * Splash screen that first applies the language stored under "locale" in default preferences and
 * then shows four logo images one second apart before opening the login screen. One Handler
 * re-posts the same Runnable, and the logo_sira counter picks what each run does. The activity
 * does not finish itself after starting LoginActivity.
 */
package velvoza.vemus.com.velvoza;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.hanks.htextview.rainbow.RainbowTextView;

import java.util.Locale;

public class IntroActivity extends AppCompatActivity {
    ImageView img_logo;
    TextView txt_copyright;
    RainbowTextView rainbowTextView;
    private int [] colors = {0xFF160017, 0xFFE6E7E8};
    /**
     * Step counter for the splash: values 1 to 4 pick a logo, and any later value launches login.
     */
    private int logo_sira = 1;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        Locale locale = null;
        // An unset value and "en" choose the same locale, and "tr" chooses Turkish.
        if(preferences.getString("locale","").equals("") || preferences.getString("locale","").equals("en")){
             locale = new Locale("");
        }
        else if(preferences.getString("locale","").equals("tr")){
            locale = new Locale("tr");
        }
        // The locale is set on the base resources before setContentView, so the layout and its
        // strings inflate in the chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_intro);

        img_logo = (ImageView) findViewById(R.id.img_logo);
        rainbowTextView = (RainbowTextView) findViewById(R.id.txt_msg);
        txt_copyright =(TextView) findViewById(R.id.txt_copyright);
        rainbowTextView.setTextColor(getResources().getColor(R.color.hello_color));
        rainbowTextView.setColors(colors);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Regular.otf");
        txt_copyright.setTypeface(font);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Timeline: the first run at 1 s shows logo1 and moves the counter to 2, then
                // logo2 shows at 2 s, logo3 at 3 s and logo4 at 4 s. At 5 s the counter is 5, so
                // the run falls through to the login branch.
                if(logo_sira == 1){
                    handler.postDelayed(this,1000);
                    img_logo.setImageResource(R.mipmap.logo1);
                    logo_sira++;
                }else if(logo_sira == 2){
                    handler.postDelayed(this,1000);
                    img_logo.setImageResource(R.mipmap.logo2);
                    logo_sira++;
                }else if(logo_sira == 3){
                    handler.postDelayed(this,1000);
                    img_logo.setImageResource(R.mipmap.logo3);
                    logo_sira++;
                }else if(logo_sira == 4){
                    handler.postDelayed(this,1000);
                    img_logo.setImageResource(R.mipmap.logo4);
                    logo_sira++;
                }else {
                    // This branch does not re-post, so the splash loop ends here. The removal
                    // clears any other pending copy of this Runnable.
                    handler.removeCallbacks(this);
                    Intent login = new Intent();
                    login.setClass(IntroActivity.this,LoginActivity.class);
                    startActivity(login);
                }
            }
        },1000);
    }

    @Override
    protected void onDestroy() {
        // A splash left or rotated before its end opens no login of its own
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
