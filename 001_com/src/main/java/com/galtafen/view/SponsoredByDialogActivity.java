/*
 * Builds a centred, bordered popup in code over a translucent full-screen backdrop. The popup
 * shows a brand image, a description and two buttons, all driven by extras in the launch intent.
 * onCreate passes those extras to initWithBundle, which creates the views (initComponents) and
 * sizes them from the display (layout, then setDialogActualContent). If no extras are present, the
 * activity hides the shared progress dialog and finishes. An optional parcelable animation selects
 * a scale or rotate layout animation before the tree becomes the content view. A configuration
 * change rebuilds every view at the new display size.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenUtils;
import com.galtafen.model.GaltaFenSponsoredBy;
import com.galtafen.view.animations.GaltaFenAnimation;
import com.galtafen.view.animations.GaltaFenRotateAnimation;
import com.galtafen.view.animations.GaltaFenScaleAnimation;

/**
 * Full-screen translucent dialog asking whether to accept a sponsor's token offer. Accept hands
 * the offer to GaltaFen.showSponsoredBy with the publisher activity. Back reports the close along
 * with how long the dialog was open.
 */
public class SponsoredByDialogActivity extends Activity {
    /**
     * Keys read by initWithBundle. The other extras use inline literals there ("ANIMATION_EXTRA",
     * "LEVEL_EXTRA" and so on), so a launcher must use those exact strings.
     */
    public static final String APP_ID_EXTRA = "APP_ID_EXTRA";
    public static final String CLIENT_ID_EXTRA = "CLIENT_ID_EXTRA";
    private static final String TAG = "SponsoredByDialogActivity";
    /**
     * The three %s slots are filled in order with the brand name, token amount and token name from
     * the offer object.
     */
    private static final String DIALOG_DEFAULT_DESC_TEXT = "Would you like %s to sponsor you with additional %s %s";
    /**
     * Alpha, red, green and blue components, passed to Color.argb in that order; the other int
     * arrays below follow the same layout.
     */
    private static final int[] DIALOG_BG_ARGB_COLOR_ARRAY = {135, 0, 0, 0};
    /**
     * Backdrop colour packed as one ARGB int, used directly for the full-screen window view.
     */
    private static final int WINDOW_TRANSLUENCY_COLOR = 0xAA000000;
    /**
     * Height in pixels of each white separator line.
     */
    private static final int OUTLINE_STROKE_WIDTH = 2;
    private static final int[] DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY = {200, 14, 160, 255};
    private static final int[] DIALOG_BTNS_PRESSED_ARGB_COLOR_ARRAY = {200, 200, 240, 255};
    private static final int[] DIALOG_BORDER_COLOR = {200, 14, 160, 255};
    private static final int DIALOG_BORDER_WIDTH = 4;
    private static final int DIALOG_DESCRIPTION_TEXT_SIZE = 19;
    private static final int DIALOG_BUTTON_TEXT_SIZE = 15;
    private static String DIALOG_DEFAULT_ACCEPT_TEXT = "OK";
    private static String DIALOG_DEFAULT_REFUSE_TEXT = "NOT NOW";

    private static Activity sPublisherActivity;

    private GaltaFenAnimation animation;

    private String appId;
    private String clientId;
    private String customParams;
    private String usrStat;
    private String level;

    private FrameLayout mWindowView;
    private FrameLayoutOutlined mPopupFrame;
    private LinearLayout mContentView;
    private ImageView mBrandIV;
    private TextView mDescriptionTV;
    private RelativeLayout mButtonsLayout;
    private Button mRejectBtn;
    private Button mAcceptBtn;
    private View mLineSeparator1;
    private View mLineSeparator2;

    private GaltaFenSponsoredBy sponsoredByObj;
    private Bitmap brandImg;
    private String dialogDescriptionText;

    /**
     * Set once the views are built; onBackPressed subtracts it to report how many milliseconds the
     * dialog was open, e.g. opened at 1000 and closed at 6500 gives 5500.
     */
    private long openTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // let touches outside the dialog reach the windows behind it
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        requestWindowFeature(Window.FEATURE_NO_TITLE); // must be called before setContentView()

        // The window flags and the feature request are applied before super.onCreate and before
        // any content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        if (i != null) {
            Bundle extras = i.getExtras();
            // initWithBundle also builds and lays out every view, and it runs whenever the launch
            // intent carries extras, including on recreation. None of these fields are saved to or
            // read from savedInstanceState.
            if (extras != null) {
                initWithBundle(extras);
            }
        }

        // mWindowView is only assigned in initComponents, so null here means the intent or its
        // extras were missing. hideProgressDialog is called on this exit path too, as on the
        // normal path below.
        if (mWindowView == null) {
            GaltaFenUtils.hideProgressDialog();
            finish();
            return;
        }

        GaltaFenUtils.initScaleFactor(this);
        GaltaFenUtils.initActionBarHeight(this);

        this.openTime = System.currentTimeMillis();

        // A null animation, or one of another type, leaves the popup without a layout animation. A
        // delay of 0f makes every child start together instead of staggered.
        if (this.animation != null) {

            if (this.animation instanceof GaltaFenScaleAnimation) {
                LayoutAnimationController controller = new LayoutAnimationController(
                        GaltaFenScaleAnimation.scaleAnimation(((GaltaFenScaleAnimation) this.animation).getScreenChoords()),
                        0f);
                // A layout animation runs when the children are first laid out, so it is attached
                // before setContentView.
                mWindowView.setLayoutAnimation(controller);
            } else if (this.animation instanceof GaltaFenRotateAnimation) {
                LayoutAnimationController controller = new LayoutAnimationController(
                        GaltaFenRotateAnimation.rotateAnimation(((GaltaFenRotateAnimation) this.animation).getScreenChoords()),
                        0f);
                mWindowView.setLayoutAnimation(controller);
            }
        }


        GaltaFenUtils.hideProgressDialog();
        setContentView(mWindowView);
    }

    @Override
    public void onBackPressed() {
        // Only the Back key reports the close; NOT NOW and OK finish without this call.
        GaltaFen.internalClosedOffer(this.getApplicationContext(), appId, clientId, System.currentTimeMillis() - openTime);
        super.onBackPressed();
    }

    private void initWithBundle(Bundle bundle) {
        // getParcelable and getString return null for absent keys. A null animation skips the
        // animation step, and a null brand bitmap leaves the image view empty.
        this.animation = (GaltaFenAnimation) bundle.getParcelable("ANIMATION_EXTRA");
        this.appId = bundle.getString(APP_ID_EXTRA);
        this.clientId = bundle.getString(CLIENT_ID_EXTRA);
        this.customParams = bundle.getString("CUSTOM_PARAMS_EXTRA");
        this.usrStat = bundle.getString("USR_STAT_EXTRA");
        this.level = bundle.getString("LEVEL_EXTRA");
        this.sponsoredByObj = (GaltaFenSponsoredBy) bundle.getParcelable("SPONSORED_BY_OBJ_EXTRA");
        this.brandImg = (Bitmap) bundle.getParcelable("SPONSORED_BY_BRAND_IMG_EXTRA");

        // Components must exist before layout, which sizes them and adds them to each other.
        initComponents(this);
        layout(this);

    }

    /**
     * Every call creates new view instances, so a configuration change discards the old tree
     * rather than reusing it.
     */
    private void initComponents(Context context) {
        mWindowView = new FrameLayout(context);
        mPopupFrame = new FrameLayoutOutlined(context, Color.argb(DIALOG_BORDER_COLOR[0], DIALOG_BORDER_COLOR[1], DIALOG_BORDER_COLOR[2], DIALOG_BORDER_COLOR[3]), DIALOG_BORDER_WIDTH);
        mContentView = new LinearLayoutOutlined(context, Color.argb(DIALOG_BORDER_COLOR[0], DIALOG_BORDER_COLOR[1], DIALOG_BORDER_COLOR[2], DIALOG_BORDER_COLOR[3]), DIALOG_BORDER_WIDTH);
        mBrandIV = new ImageView(context);
        mDescriptionTV = new TextView(context);
        mButtonsLayout = new RelativeLayout(context);
        mRejectBtn = new Button(context);
        mAcceptBtn = new Button(context);
    }

    protected void layout(Context context) {

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Each margin is 10% of the screen dimension, truncated to int and split equally between
        // both sides. For example, a width of 1080 gives a margin of 108, a frame 972 wide and 54
        // px on each side.
        int marginWidth = (int) (width - (width * 0.90));
        int marginHeight = (int) (height - (height * 0.90));
        int contentWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        int frameWidth = width - marginWidth;
        int frameHeight = height - marginHeight;

        FrameLayout.LayoutParams popupFrameLayoutParams = new FrameLayout.LayoutParams(frameWidth, frameHeight);
        popupFrameLayoutParams.setMargins(marginWidth / 2, marginHeight / 2, marginWidth / 2, marginHeight / 2);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(contentWidth, contentHeight);

        mContentView.setBackgroundColor(Color.argb(DIALOG_BG_ARGB_COLOR_ARRAY[0],
                DIALOG_BG_ARGB_COLOR_ARRAY[1], DIALOG_BG_ARGB_COLOR_ARRAY[2], DIALOG_BG_ARGB_COLOR_ARRAY[3]));
        mContentView.setOrientation(LinearLayout.VERTICAL);
        // Padding is 1/16 of the screen on each side, e.g. 67 px horizontally at width 1080 and
        // 120 px vertically at height 1920.
        mContentView.setPadding(width/16, height/16, width/16, height/16);

        // These assignments replace the MATCH_PARENT and WRAP_CONTENT values given at
        // construction, making the content exactly the popup frame's size.
        contentLayoutParams.width = width - marginWidth;
        contentLayoutParams.height = height - marginHeight;
        contentLayoutParams.setMargins(0, 0, 0, 0);

        mWindowView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mContentView.setLayoutParams(contentLayoutParams);
        mContentView.setGravity(Gravity.CENTER);

        mPopupFrame.setLayoutParams(popupFrameLayoutParams);

        mPopupFrame.addView(mContentView);
        mWindowView.addView(mPopupFrame);
        mWindowView.setBackgroundColor(WINDOW_TRANSLUENCY_COLOR);

        setDialogActualContent(context, width, height);
    }

    private void setDialogActualContent(Context context, int width, int height){

        // The brand image box is a third of the screen width and an eighth of its height;
        // FIT_CENTER keeps the bitmap's aspect ratio inside it.
        LinearLayout.LayoutParams brandIVLayoutParams = new LinearLayout.LayoutParams(width/3, height/8);
        brandIVLayoutParams.gravity = Gravity.CENTER;
        mBrandIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBrandIV.setLayoutParams(brandIVLayoutParams);
        mBrandIV.setImageBitmap(brandImg);

        mDescriptionTV.setTextColor(Color.WHITE);
        mDescriptionTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DIALOG_DESCRIPTION_TEXT_SIZE);
        mDescriptionTV.setGravity(Gravity.CENTER);

        // Non-empty custom text takes precedence; otherwise the default sentence is built from the
        // offer object's fields.
        if (!TextUtils.isEmpty(this.dialogDescriptionText)){
            mDescriptionTV.setText(this.dialogDescriptionText);
        } else {
            String defaultText = String.format(DIALOG_DEFAULT_DESC_TEXT, sponsoredByObj.getBrandName(), sponsoredByObj.getTokenAmount(), sponsoredByObj.getTokenName());
            mDescriptionTV.setText(defaultText);
        }

        RelativeLayout.LayoutParams buttonsFrameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mButtonsLayout.setLayoutParams(buttonsFrameLayoutParams);

        // Each button is 1/11 of the screen height and 14/40 (35%) of its width, e.g. 378 px at
        // width 1080. Aligning one left and one right leaves a gap between them.
        int buttonsHeight = height/11;
        int buttonsWidth = 14*width/40;
        RelativeLayout.LayoutParams rejectBtnLayoutParams = new RelativeLayout.LayoutParams(buttonsWidth, buttonsHeight);
        rejectBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRejectBtn.setLayoutParams(rejectBtnLayoutParams);
        mRejectBtn.setText(DIALOG_DEFAULT_REFUSE_TEXT);
        mRejectBtn.setTextColor(Color.WHITE);
        mRejectBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DIALOG_BUTTON_TEXT_SIZE);
        mRejectBtn.setBackgroundColor(Color.argb(DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[0],
                DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[1], DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[2], DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[3]));
        mRejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining simply closes the activity, with no report and no call into GaltaFen.
                finish();
            }
        });
        // Swaps the background on press and release to give pressed feedback. Returning false
        // leaves the event unconsumed, so the click listener still fires.
        mRejectBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mRejectBtn.setBackgroundColor(Color.argb(DIALOG_BTNS_PRESSED_ARGB_COLOR_ARRAY[0],
                            DIALOG_BTNS_PRESSED_ARGB_COLOR_ARRAY[1], DIALOG_BTNS_PRESSED_ARGB_COLOR_ARRAY[2], DIALOG_BTNS_PRESSED_ARGB_COLOR_ARRAY[3]));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mRejectBtn.setBackgroundColor(Color.argb(DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[0],
                            DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[1], DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[2], DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[3]));
                }
                return false;
            }
        });

        RelativeLayout.LayoutParams acceptBtnLayoutParams = new RelativeLayout.LayoutParams(buttonsWidth, buttonsHeight);
        acceptBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mAcceptBtn.setLayoutParams(acceptBtnLayoutParams);
        mAcceptBtn.setBackgroundColor(Color.argb(DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[0],
                DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[1], DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[2], DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[3]));
        mAcceptBtn.setText(DIALOG_DEFAULT_ACCEPT_TEXT);
        mAcceptBtn.setTextColor(Color.WHITE);
        mAcceptBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DIALOG_BUTTON_TEXT_SIZE);
        mAcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no publisher activity set, tapping OK does nothing and the dialog stays
                // open.
                if (SponsoredByDialogActivity.sPublisherActivity != null) {
                    GaltaFen.showSponsoredBy(SponsoredByDialogActivity.sPublisherActivity, appId, clientId, customParams, usrStat, level, sponsoredByObj);
                    finish();
                }
            }
        });
        mAcceptBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAcceptBtn.setBackgroundColor(Color.argb(DIALOG_BTNS_PRESSED_ARGB_COLOR_ARRAY[0],
                            DIALOG_BTNS_PRESSED_ARGB_COLOR_ARRAY[1], DIALOG_BTNS_PRESSED_ARGB_COLOR_ARRAY[2], DIALOG_BTNS_PRESSED_ARGB_COLOR_ARRAY[3]));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mAcceptBtn.setBackgroundColor(Color.argb(DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[0],
                            DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[1], DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[2], DIALOG_BTNS_UNPRESSED_ARGB_COLOR_ARRAY[3]));
                }
                return false;
            }
        });

        // Separator margins are 1/32 of the width on each side and 1/16 of the height above and
        // below.
        int separatorHorizontalPadding = width/32;
        int separatorVerticalPadding = height/16;
        mLineSeparator1 = getSeparatorLineWithMargin(context, separatorHorizontalPadding, separatorVerticalPadding);
        mLineSeparator2 = getSeparatorLineWithMargin(context, separatorHorizontalPadding, separatorVerticalPadding);

        // Children are stacked top to bottom in this order: brand, line, description, line,
        // buttons row.
        mContentView.addView(mBrandIV);
        mContentView.addView(mLineSeparator1);
        mContentView.addView(mDescriptionTV);
        mContentView.addView(mLineSeparator2);
        mButtonsLayout.addView(mRejectBtn);
        mButtonsLayout.addView(mAcceptBtn);
        mContentView.addView(mButtonsLayout);
    }

    /**
     * Returns a new white line OUTLINE_STROKE_WIDTH px tall that fills the parent's width minus
     * the horizontal margins.
     */
    private View getSeparatorLineWithMargin(Context context, int marginHorizontal, int marginVertical) {
        View separatorLine = new View(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, OUTLINE_STROKE_WIDTH);
        lineParams.topMargin = marginVertical;
        lineParams.bottomMargin = marginVertical;
        lineParams.leftMargin = marginHorizontal;
        lineParams.rightMargin = marginHorizontal;
        separatorLine.setLayoutParams(lineParams);
        separatorLine.setBackgroundColor(Color.WHITE);
        return separatorLine;
    }


    /**
     * This runs only for changes the activity declares it handles itself. It rebuilds the whole
     * tree at the new display size, but does not reapply the layout animation set in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        initComponents(this);
        layout(this);
        setContentView(mWindowView);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * The latest activity is kept, so OK opens the offer from the activity that asked. Being
     * static, it holds that activity for as long as the class stays loaded.
     */
    public static void setPublisherActivity(Activity publisherActivity) {
        // Each call overwrites the previous value; passing null makes OK do nothing.
        SponsoredByDialogActivity.sPublisherActivity = publisherActivity;

    }
}
