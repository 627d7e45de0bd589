/*
 * Shows a settings screen inflated from an XML preference resource whose values are stored in the
 * "MyLWSettings" file. It relabels every option in English or Russian and keeps related options
 * consistent by enabling, disabling and unchecking them. onCreate names the file, inflates the
 * resource, registers the activity as change listener, finds the widgets with initPrefs and then
 * applies the listener's rules to the stored values. After that, each change goes through
 * onSharedPreferenceChanged. Because setChecked and setValue store their new values in that same
 * file, a change made inside one rule can call the listener again under another key.
 */
package com.cyterex.dreamspro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class DreamWorldDSettings extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static, so the flag outlives this activity and can be read by any code in the process. It is
     * set true when a view is picked and false when a camera is picked, and onCreate never resets
     * it.
     */
    public static boolean isViewChoosen = false;
    /**
     * Opens the same file the preference manager is pointed at, so values written by the widgets
     * are read back here at once.
     */
    SharedPreferences mPrefs;
    ListPreference language, camera, view, time;
    CheckBoxPreference movecam, autotime, accelerometer, sepia, grayscale, shake, light, particles;
    Preference sun, firefly, doubletap, ratelink, otherlink, visitlink, simulation;
    /**
     * Colour of the three link titles, applied as a span in both language methods.
     */
    int textColor = Color.rgb(73, 182, 213);

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("language")) {
            if (sharedPreferences.getString(key, "english").equals("russian")) {
                // Relabels the widgets in place, so the screen changes language without restarting
                // the activity.
                setLanguageToRussian();
            } else {
                setLanguageToEnglish();
            }
        } else if (key.equals("autotime")) {
            // With automatic time on, the time-dependent options are disabled but keep their
            // checked state.
            if (sharedPreferences.getBoolean(key, false)) {
                //отключаем настройки time, sun, lamp, firefly, particles
                time.setEnabled(false);
                firefly.setEnabled(false);
                light.setEnabled(false);
                sun.setEnabled(false);
                particles.setEnabled(false);
            } else {
                //включаем настройки с выбором времени и т.п.
                time.setEnabled(true);
                light.setEnabled(true);
                // Turning autotime off restores what the time rule would give. For day, sun and
                // particles are enabled and firefly is disabled; for night it is the reverse.
                // Light is only enabled here, not checked.
                if (sharedPreferences.getString("time", "day").equals("day")) {
                    firefly.setEnabled(false);
                    sun.setEnabled(true);
                    particles.setEnabled(true);
                } else {
                    firefly.setEnabled(true);
                    sun.setEnabled(false);
                    particles.setEnabled(false);
                }
            }
        } else if (key.equals("time")) {
            //включить/отключаем firefly, sun, particles, светильники
            if (time.isEnabled()) {
                // The time widget is disabled while autotime is on, so time changes are ignored
                // then. Picking night, for example, disables sun and particles, enables firefly
                // and checks light. This stores true for light and calls this method again with a
                // key that has no branch.
                if (sharedPreferences.getString(key, "day").equals("day")) {//если popup 1-й пункт
                    sun.setEnabled(true);
                    particles.setEnabled(true);
                    firefly.setEnabled(false);
                    light.setChecked(false);
                } else {//если popup2-й пункт
                    sun.setEnabled(false);
                    particles.setEnabled(false);
                    firefly.setEnabled(true);
                    light.setChecked(true);
                }
            }
        } else if (key.equals("accelerometer")) {
            // Unchecking movecam stores false and re-enters under "movecam", which enables shake.
            // Movecam itself is disabled only after that call.
            if (sharedPreferences.getBoolean(key, false)) {//если акселерометр включен, то отключить кнопку авт. двиг. камеры и simulation скроллинга,
                simulation.setEnabled(false);
                movecam.setChecked(false);
                movecam.setEnabled(false);
            } else {//если выключен
                simulation.setEnabled(true);
                movecam.setEnabled(true);
            }
        } else if (key.equals("camera")) {
            // An empty value means no camera is chosen. Clearing the view stores "" and re-enters
            // under "view", whose empty-value guard stops there, so camera and view do not keep
            // clearing each other.
            if (!camera.getValue().equals("")) {
                isViewChoosen = false;
                view.setValue("");
                // Movecam stays disabled while the accelerometer or shake is on.
                movecam.setEnabled(!accelerometer.isChecked() && !shake.isChecked());
                accelerometer.setEnabled(true);
                shake.setEnabled(true);
                System.out.println("CAMERA CHOOSEN!!!");
            }
        } else if (key.equals("view")) {
            // Here too, camera.setValue("") re-enters under "camera" and stops at its empty-value
            // guard.
            if (!view.getValue().equals("")) {//если мы выбираем вид, то сбрасываем камеру и деактивируем настройки камеры, а также isViewChoosen = true
                isViewChoosen = true;
                camera.setValue("");
                // Unchecking the accelerometer or shake calls back into its branch, which enables
                // movecam again, so movecam is unchecked and disabled last.
                accelerometer.setChecked(false);
                accelerometer.setEnabled(false);
                shake.setChecked(false);
                shake.setEnabled(false);
                movecam.setChecked(false);
                movecam.setEnabled(false);
                System.out.println("VIEW CHOOSEN!!!");
            }
        } else if (key.equals("sepia")) {
            // Sepia and grayscale exclude each other: checking one unchecks and locks the other,
            // and unchecking it re-enables the other. Unchecking grayscale re-enters under
            // "grayscale", which enables sepia, and sepia is meant to stay enabled anyway.
            if (sharedPreferences.getBoolean(key, false)) {
                grayscale.setChecked(false);
                grayscale.setEnabled(false);
            } else {
                grayscale.setEnabled(true);
            }
        } else if (key.equals("grayscale")) {
            if (sharedPreferences.getBoolean(key, false)) {
                sepia.setChecked(false);
                sepia.setEnabled(false);
            } else {
                sepia.setEnabled(true);
            }
        } else if (key.equals("movecam")) {
            // Movecam and shake exclude each other in the same way as sepia and grayscale.
            if (sharedPreferences.getBoolean(key, false)) {
                shake.setChecked(false);
                shake.setEnabled(false);
            } else {
                shake.setEnabled(true);
            }
        } else if (key.equals("shake")) {
            if (sharedPreferences.getBoolean(key, false)) {
                movecam.setChecked(false);
                movecam.setEnabled(false);
            } else {
                movecam.setEnabled(true);
            }
        }

    }

    @Override
    @SuppressWarnings("all")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The name must be set before addPreferencesFromResource so the inflated preferences read
        // and store their values in this file instead of the default one.
        getPreferenceManager().setSharedPreferencesName("MyLWSettings");

        mPrefs = getSharedPreferences("MyLWSettings", MODE_PRIVATE);

        addPreferencesFromResource(R.xml.wallpaper_settings);

        // Registered before the rules below run, so every setChecked they make also passes through
        // onSharedPreferenceChanged. This is why initPrefs has to set all fields before the first
        // such call.
        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        if (mPrefs != null) {
            // Looks up the widgets. The rules below read stored values through mPrefs and write
            // state through these widgets.
            initPrefs();

            if (mPrefs.getString("language", "english").equals("russian")) {
                setLanguageToRussian();
            } else {
                setLanguageToEnglish();
            }

            // Mirrors the listener's autotime branch. Particles is left alone when autotime is off
            // and is set by the next block.
            if (mPrefs.getBoolean("autotime", false)) {
                //отключаем настройки time, sun, lamp, firefly, particles
                time.setEnabled(false);
                light.setEnabled(false);
                firefly.setEnabled(false);
                sun.setEnabled(false);
                particles.setEnabled(false);
            } else {//включаем настройки с выбором времени и т.п.
                light.setEnabled(true);
                time.setEnabled(true);
                if (mPrefs.getString("time", "day").equals("day")) {
                    firefly.setEnabled(false);
                    sun.setEnabled(true);
                } else {
                    firefly.setEnabled(true);
                    sun.setEnabled(false);
                }
            }

            // This repeats the time rule, but keeps the stored light choice: only a change of time
            // sets the light.
            if (time.isEnabled()) {//включить/отключаем firefly, sun, particles, lamp
                if (mPrefs.getString("time", "day").equals("day")) {//если popup 1-й пункт
                    sun.setEnabled(true);
                    particles.setEnabled(true);
                    firefly.setEnabled(false);
                } else {
                    sun.setEnabled(false);
                    particles.setEnabled(false);
                    firefly.setEnabled(true);
                }
            }

            // Example: with sepia and grayscale both stored true, this block unchecks grayscale,
            // which stores false. The next block then finds grayscale false and leaves sepia
            // checked and enabled, so sepia wins.
            if (mPrefs.getBoolean("sepia", false)) {
                grayscale.setChecked(false);
                grayscale.setEnabled(false);
            } else {
                grayscale.setEnabled(true);
            }

            if (mPrefs.getBoolean("grayscale", false)) {
                sepia.setChecked(false);
                sepia.setEnabled(false);
            } else {
                sepia.setEnabled(true);
            }

            // No view is chosen, so the camera options start enabled. The accelerometer, movecam
            // and shake rules are then applied in that order. Movecam ends disabled if shake or
            // the accelerometer is stored on.
            if (view.getValue().equals("")) //если не выбран view
            {
                movecam.setEnabled(true);//изначально считаем, что все активно
                accelerometer.setEnabled(true);
                shake.setEnabled(true);
                if (mPrefs.getBoolean("accelerometer", false)) {//если включен
                    // Unchecking movecam stores false, so the movecam test below reads false and
                    // leaves shake enabled.
                    movecam.setChecked(false);
                    movecam.setEnabled(false);
                    simulation.setEnabled(false);
                } else //если отключен
                {
                    movecam.setEnabled(true);
                    simulation.setEnabled(true);
                }


                // If movecam and shake are both stored true, shake is unchecked here, so the shake
                // test below reads false and movecam stays checked. Movecam wins unless the
                // accelerometer is stored on, which has already unchecked it.
                if (mPrefs.getBoolean("movecam", false)) {
                    shake.setChecked(false);
                    shake.setEnabled(false);
                } else {
                    shake.setEnabled(true);
                }

                if (mPrefs.getBoolean("shake", false)) {
                    movecam.setChecked(false);
                    movecam.setEnabled(false);
                } else {
                    // This gives the same result as the listener's camera branch: movecam is
                    // enabled only when neither shake nor the accelerometer is on.
                    movecam.setEnabled(!mPrefs.getBoolean("accelerometer", false));
                }
            } else //если выбран view, то изначально отключаем настройки с камерой и т.п.
            {
                // As when a view is chosen, movecam comes last, since the callbacks of the others
                // enable it again.
                accelerometer.setChecked(false);
                accelerometer.setEnabled(false);
                shake.setChecked(false);
                shake.setEnabled(false);
                movecam.setChecked(false);
                movecam.setEnabled(false);
            }

        }


    }

    private void initPrefs() {
        // Each key must exist in the resource with the matching type. Otherwise the cast fails, or
        // a null field throws on first use. The doubletap field uses the key "doubleTap".
        language = (ListPreference) findPreference("language");
        camera = (ListPreference) findPreference("camera");
        view = (ListPreference) findPreference("view");
        time = (ListPreference) findPreference("time");
        movecam = (CheckBoxPreference) findPreference("movecam");
        autotime = (CheckBoxPreference) findPreference("autotime");
        accelerometer = (CheckBoxPreference) findPreference("accelerometer");
        shake = (CheckBoxPreference) findPreference("shake");
        sepia = (CheckBoxPreference) findPreference("sepia");
        grayscale = (CheckBoxPreference) findPreference("grayscale");
        // Sun and firefly are kept as plain Preference, since the code only enables them and sets
        // their titles.
        sun = findPreference("sun");
        light = (CheckBoxPreference) findPreference("light");
        particles = (CheckBoxPreference) findPreference("particles");
        firefly = findPreference("firefly");
        doubletap = findPreference("doubleTap");
        simulation = findPreference("simulation");
        ratelink = findPreference("ratelink");
        otherlink = findPreference("otherlink");
        visitlink = findPreference("visitlink");

        // Opens the parsed URI with ACTION_VIEW in whichever app handles it. Returning true marks
        // the click as handled.
        ratelink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.cyterex.dreamspro");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
        });

        // Same pattern as the rating link, with the URI for other applications.
        otherlink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
        });

        // Same pattern again, with the website URI.
        visitlink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Uri uri = Uri.parse("http://www.examplestudio.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
        });
    }

    private void setLanguageToRussian() {
        language.setTitle("Язык интерфейса");
        // Copies the title just set, so the dialog heading follows the language.
        language.setDialogTitle(language.getTitle());
        language.setSummary("Выберите язык интерфейса");
        // Only the visible labels change. The stored values stay the resource's entry values and
        // are matched to these labels by position, so the order must follow those values.
        CharSequence[] lentries = {"Английский", "Русский"};
        language.setEntries(lentries);

        camera.setTitle("Камера");
        camera.setDialogTitle(camera.getTitle());
        // Five labels, one for each camera choice. The view list below uses the same count.
        CharSequence[] centries = {"Камера 1", "Камера 2", "Камера 3", "Камера 4", "Камера 5"};
        camera.setEntries(centries);
        camera.setSummary("Выберите камеру");

        view.setTitle("Вид");
        view.setDialogTitle(view.getTitle());
        CharSequence[] ventries = {"Вид 1", "Вид 2", "Вид 3", "Вид 4", "Вид 5"};
        view.setEntries(ventries);
        view.setSummary("Выберите вид");

        time.setTitle("Время суток");
        time.setDialogTitle(time.getTitle());
        time.setSummary("Выберите время суток: день или ночь");
        CharSequence[] tentries = {"День", "Ночь"};
        time.setEntries(tentries);

        movecam.setTitle("Автом. движение камеры");
        movecam.setSummary("Выберите самостоятельное движение камеры");
        shake.setTitle("Покачивание камеры");
        shake.setSummary("Выберите покачивание камеры");
        accelerometer.setTitle("Акселерометр");
        accelerometer.setSummary("Включите акселерометр для управления камерами с помощью наклона");
        autotime.setTitle("Автом. смена времени суток");
        autotime.setSummary("Смена дня и ночи будет происходить дважды в сутки");
        sepia.setTitle("Режим сепия");
        sepia.setSummary("Включите для изменения цветовой схемы");
        grayscale.setTitle("Режим ч/б");
        grayscale.setSummary("Включите для изменения цветовой схемы");
        sun.setTitle("Показать солнце");
        sun.setSummary("Включите солнце в сцене");
        light.setTitle("Показать свет в фонарях");
        light.setSummary("Включите свет в фонарях");
        particles.setTitle("Показать частицы");
        particles.setSummary("Включить частицы в сцене");
        firefly.setTitle("Показать светлячков");
        firefly.setSummary("Включите светлячков в сцене");
        doubletap.setTitle("Двойной тап по экрану");
        doubletap.setSummary("Вызов меню по двойному тапу");
        simulation.setTitle("Симуляция прокрутки");
        simulation.setSummary("Для аппаратов, где не работает прокрутка по умолчанию");


        Spannable text = new SpannableString("Пож. оцените приложение");
        // The span runs from 0 to the string's length, so the whole title is drawn in textColor.
        text.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), 0);
        ratelink.setTitle(text);

        Spannable text1 = new SpannableString("Посмотр. другие прилож.");
        text1.setSpan(new ForegroundColorSpan(textColor), 0, text1.length(), 0);
        otherlink.setTitle(text1);

        Spannable text2 = new SpannableString("Посетить сайт разработчика");
        text2.setSpan(new ForegroundColorSpan(textColor), 0, text2.length(), 0);
        visitlink.setTitle(text2);


    }

    private void setLanguageToEnglish() {
        // Sets the same widgets as setLanguageToRussian, one for one. An option relabelled in one
        // method needs the same call in the other, or it keeps the previous language after a
        // switch.
        language.setTitle("Select language");
        language.setDialogTitle(language.getTitle());
        language.setSummary("Select the language of interface");
        CharSequence[] lentries = {"English", "Russian"};
        language.setEntries(lentries);

        camera.setTitle("Camera");
        camera.setDialogTitle(camera.getTitle());
        CharSequence[] centries = {"Camera 1", "Camera 2", "Camera 3", "Camera 4", "Camera 5"};
        camera.setEntries(centries);
        camera.setSummary("Select the camera");

        view.setTitle("View");
        view.setDialogTitle(view.getTitle());
        CharSequence[] ventries = {"View 1", "View 2", "View 3", "View 4", "View 5"};
        view.setEntries(ventries);
        view.setSummary("Select the view");

        time.setTitle("Time of day");
        time.setDialogTitle(time.getTitle());
        time.setSummary("Choose day or night");
        CharSequence[] tentries = {"Day", "Night"};
        time.setEntries(tentries);

        movecam.setTitle("Automatic camera movement");
        movecam.setSummary("Select autonomous movement of the camera");
        shake.setTitle("Shaking camera");
        shake.setSummary("Select Shaking camera");
        accelerometer.setTitle("Accelerometer");
        accelerometer.setSummary("Enable accelerometer to control the camera simply by turning");
        autotime.setTitle("Automatic change time of day");
        autotime.setSummary("Day and night will take place twice a day");
        sepia.setTitle("Sepia mode");
        sepia.setSummary("Enable change the color scheme");
        grayscale.setTitle("Grayscale mode");
        grayscale.setSummary("Enable change the color scheme");
        sun.setTitle("Show sun");
        sun.setSummary("Enable sun scene");
        light.setTitle("Show light in lanterns");
        light.setSummary("Enable light in lanterns");
        particles.setTitle("Show particles");
        particles.setSummary("Enable particles scene");
        firefly.setTitle("Show fireflies");
        firefly.setSummary("Enable fireflies scene");
        doubletap.setTitle("Double-tap the screen");
        doubletap.setSummary("Calling up the menu by double-tap");
        simulation.setTitle("Simulating scroll");
        simulation.setSummary("For devices that do not work scrolling default");

        Spannable text = new SpannableString("Please rate this application");
        // Same whole-string colour span as in the Russian titles.
        text.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), 0);
        ratelink.setTitle(text);

        Spannable text1 = new SpannableString("View other applications");
        text1.setSpan(new ForegroundColorSpan(textColor), 0, text1.length(), 0);
        otherlink.setTitle(text1);

        Spannable text2 = new SpannableString("Visit developer’s website");
        text2.setSpan(new ForegroundColorSpan(textColor), 0, text2.length(), 0);
        visitlink.setTitle(text2);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate before the activity is torn down, so later writes
        // to the file no longer reach this activity's widgets.
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

}
