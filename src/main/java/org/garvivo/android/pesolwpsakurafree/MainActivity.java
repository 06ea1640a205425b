/*
 * Builds the app's start screen, picks Japanese or English banner images, and sends every tap
 * through one onClick that branches on the view id. Most taps open a store page through
 * ArtsUtils.startActivity2. The other taps open the live wallpaper chooser, the share dialog, the
 * comic or blog screen, or a brightness dialog. Brightness is read from ArtsConfig in onCreate and
 * kept in mBrightness while the seek bar moves. It is written back only when the dialog's OK is
 * pressed.
 */
package org.garvivo.android.pesolwpsakurafree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnClickListener{

    /**
     * Created once in onCreate and reused each time the brightness dialog layout is inflated.
     */
    private LayoutInflater mInflater;
    /**
     * Holds the brightness in the seek bar's range of 0 to 200. It is loaded with 200 passed as
     * the fallback and can hold a moved but unsaved value until the activity is recreated.
     */
    private int mBrightness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInflater = LayoutInflater.from(this);

        ArtsConfig conf = ArtsConfig.getInstance();
        // Relies on PesoApplication.onCreate having initialised ArtsConfig, which Android runs
        // before any activity is created.
        mBrightness = conf.read("pref_key_brightness",200);

        setupViews();

        AdManager ad = new AdManager(this);
        ad.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Every view registered here with this activity as its listener has a matching branch in
     * onClick. A registered view without a branch would silently ignore taps.
     */
    private void setupViews(){
        setContentView(R.layout.main);

        //  バナーのサイズを画面サイズに合わせて決める
        int width = 480;
        // Width stays at 480 pixels only when no default display is returned; otherwise the
        // display's pixel width is used.
        Display disp = this.getWindowManager().getDefaultDisplay();
        if (disp != null){
            width = disp.getWidth();
        }

        //  タイトルバナーを作る
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_large);
        // The decoded bitmap's own size supplies the aspect ratio for the banner height.
        int w = b.getWidth();
        int h = b.getHeight();

        ImageView imageTitleBanner = findViewById(R.id.ImageBanner);
        // Height keeps the bitmap's aspect ratio: a 400x100 image on a 1080-pixel-wide screen gets
        // 100*1080/400 = 270. Multiplying before dividing keeps integer precision.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width,h * width / w);
        imageTitleBanner.setLayoutParams(l);
        imageTitleBanner.setImageBitmap(b);

        //  ライトボタン設定
        ImageView imgv = findViewById(R.id.ButtonLight);
        imgv.setOnClickListener(this);

        ImageView imageComic = findViewById(R.id.ImageComic);
        LinearLayout layoutComic = findViewById(R.id.LayoutComic);

        ImageButton buttonUpdate = findViewById(R.id.ButtonCheckUpdate);

        ImageView imageClockBanner = findViewById(R.id.ImageClockBanner);

        ImageView imagePesoMawashi = findViewById(R.id.ImagePesoMawashi);

        // Only the Japanese locale shows the comic section. Other locales get _en image variants
        // and hide the comic layout with GONE, so it takes no space.
        if (ArtsUtils.isJapan()){
            imageClockBanner.setImageResource(R.drawable.peso_clock);
            buttonUpdate.setImageResource(R.drawable.review);
            layoutComic.setVisibility(View.VISIBLE);

            ImageView imagePesoMemo = findViewById(R.id.ImagePesoMemo);
            imagePesoMemo.setImageResource(R.drawable.peso_memo_07);

            imagePesoMawashi.setImageResource(R.drawable.pesomawashi_bnr);
        } else {
            imageClockBanner.setImageResource(R.drawable.peso_clock_en);
            buttonUpdate.setImageResource(R.drawable.review_en);
            layoutComic.setVisibility(View.GONE);

            ImageView imagePesoMemo = findViewById(R.id.ImagePesoMemo);
            imagePesoMemo.setImageResource(R.drawable.peso_memo_07_en);

            imagePesoMawashi.setImageResource(R.drawable.pesomawashi_bnr_en);
        }
        imageClockBanner.setOnClickListener(this);
        buttonUpdate.setOnClickListener(this);

        imageComic.setOnClickListener(this);

        // This looks up the same memo view whose image was just set in one of the branches above.
        ImageView pesoMemo = findViewById(R.id.ImagePesoMemo);
        pesoMemo.setOnClickListener(this);

        //  ぺそまわしをクリックするとインテントを起動するようにする
        imagePesoMawashi.setOnClickListener(this);

        //  パブリッシャーバナーをクリックするとインテントを起動するようにする
        ImageView imageUrumaDelviBanner = findViewById(R.id.ImageUrumaDelviBanner);
        imageUrumaDelviBanner.setOnClickListener(this);

        //  壁紙設定ボタン
        Button buttonSetLiveWallpaper = findViewById(R.id.ButtonSetLiveWallpaper);
        buttonSetLiveWallpaper.setOnClickListener(this);

        //フル版のボタン
        Button fullButton = findViewById(R.id.ButtonFull);
        fullButton.setOnClickListener(this);

        //more ボタン
        Button otherButton = findViewById(R.id.ButtonOther);
        otherButton.setOnClickListener(this);

        //Share
        TextView shareText = findViewById(R.id.TextShare);
        shareText.setOnClickListener(this);

        //ぺそブログ
        ImageView pesoBlog = findViewById(R.id.ImagePesoBlog);
        pesoBlog.setOnClickListener(this);
    }

    private void updateViews(){
    }

    /**
     * Branches on the tapped view's id. Exactly one branch matches each view registered in
     * setupViews, and any other id falls through and does nothing.
     */
    public void onClick(View v){
        int id = v.getId();
        if(id==R.id.ButtonSetLiveWallpaper){
            // An explanation dialog comes first, and the wallpaper chooser opens only after OK is
            // pressed.
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(R.string.setting);
            adb.setIcon(R.drawable.icon);
            adb.setMessage(R.string.setting_desc);
            adb.setPositiveButton("OK",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Opens the system live wallpaper chooser by its action string. Any
                        // exception, such as no activity handling that action, is swallowed, so
                        // the tap then does nothing.
                        Intent intent =new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
            adb.show();

        }
        else if (id==R.id.ButtonFull){
            // フル版のマーケット詳細
            String urlpage = "http://market.example/lite/market.php?from=pesolwpsakurafree&type=detail&val=org.garvivo.android.pesolwpsakura";
            // Each store link names this app in its from parameter, with type detail for a single
            // app or pub for a publisher's list.
            ArtsUtils.startActivity2(this,urlpage);
        }
        else if (id==R.id.ButtonOther){
            //    more
            String urlpage = "http://market.example/lite/market.php?from=pesolwpsakurafree&type=pub&val=peso.apps.pub.arts";
            ArtsUtils.startActivity2(this,urlpage);
        }
        else if (id==R.id.ImageClockBanner){
            // ぺそ時計のマーケット詳細
            String urlpage = "http://market.example/lite/market.php?from=pesolwpsakurafree&type=detail&val=org.garvivo.android.pesoclocklite";
            ArtsUtils.startActivity2(this,urlpage);
        }
        else if (id==R.id.ButtonCheckUpdate){
            // このアプリのマーケット詳細へ
            String urlpage = "http://market.example/lite/market.php?from=pesolwpsakurafree&type=detail&val=org.garvivo.android.pesolwpsakurafree";
            ArtsUtils.startActivity2(this,urlpage);
        }
        else if (id==R.id.ImageUrumaDelviBanner){
            //  パブリッシャーのマーケットページを開く
            String urlpage = "http://market.example/lite/market.php?from=pesolwpsakurafree&type=pub&val=Example Publisher";
            ArtsUtils.startActivity2(this,urlpage);
        }
        else if (id==R.id.TextShare){
            // The share flow is handed entirely to Share.openDialog, with this activity as its
            // context.
            Share.openDialog(this);
        }
        else if (id==R.id.ImageComic){
            // The context given to the Intent only supplies the package name. startActivity runs
            // on this activity, so the comic screen joins the current task without a new-task
            // flag.
            Intent browserIntent = new Intent(getApplicationContext(), ComicActivity.class);
            startActivity(browserIntent);
        }
        else if (id==R.id.ImagePesoMemo){
            //  ぺそメモのマーケットページを開く
            String urlpage = "http://market.example/lite/market.php?from=pesolwpsakurafree&type=detail&val=org.garvivo.android.pesomemo";
            ArtsUtils.startActivity2(this,urlpage);
        }
        else if (id==R.id.ImagePesoMawashi){
            //  ぺそまわしのマーケットページを開く
            String urlpage = "http://market.example/lite/market.php?from=pesolwpsakurafree&type=detail&val=org.garvivo.android.pesomawashi";
            ArtsUtils.startActivity2(this,urlpage);
        }
        else if (id==R.id.ButtonLight){
            // The dialog layout is inflated fresh on every tap, so the seek bar always starts from
            // the current mBrightness.
            View layout = mInflater.inflate(R.layout.seekdialog,findViewById(R.id.dialog_root));
            SeekBar seekbar = layout.findViewById(R.id.seekbar);
            // A maximum of 200 matches the 200 fallback used when the setting is first read.
            seekbar.setMax(200);
            seekbar.setProgress(mBrightness);
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
                public void onStopTrackingTouch(SeekBar seekBar){}
                public void onStartTrackingTouch(SeekBar seekBar){}
                public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser){
                    // Dragging changes only the in-memory value. If the dialog is dismissed
                    // without OK, the moved value stays in mBrightness but not in ArtsConfig, and
                    // the next dialog opens at it.
                    mBrightness = progress;
                }
            });
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.brightness)
                    .setView(layout)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ArtsConfig conf = ArtsConfig.getInstance();
                            // Saves under the same key that onCreate reads, so the chosen
                            // brightness survives a restart.
                            conf.write("pref_key_brightness",mBrightness);
                        }
                    }).create();
            dialog.show();
        }
        else if (id==R.id.ImagePesoBlog){
            Intent browserIntent = new Intent(getApplication(), BlogActivity.class);
            startActivity(browserIntent);
        }
    }
}
