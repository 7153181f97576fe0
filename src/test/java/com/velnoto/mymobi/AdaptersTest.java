/*
 * Checks the two list adapters against rows inflated from their real layouts.
 * Custom_ListView_Favorits shows the title in the chosen language and saves each checkbox toggle
 * to TblFavorites. custom_spinner shows the language's title in both its closed view and its
 * drop-down view. Each check asks the adapter for a view with no recycled view and reads the text
 * back.
 */
package com.velnoto.mymobi;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.velnoto.mymobi.Adapter.Custom_ListView_Favorits;
import com.velnoto.mymobi.Adapter.custom_spinner;
import com.velnoto.mymobi.Model.KeyValueTo;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.dbModels.TblFavorites;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class AdaptersTest extends AppTest {

    @Test
    public void favouritesListSavesEachToggle() {
        TblFavorites sport = new TblFavorites();
        sport.setFavoritesID(4);
        sport.setEnTitle("Sport");
        sport.setArTitle("رياضة");
        // Saved first, so the adapter's list comes from the database and a toggle can be read back
        // from it.
        sport.save();
        List<TblFavorites> favourites = new Select().from(TblFavorites.class).execute();

        View row = new Custom_ListView_Favorits(app, favourites, Current.English).getView(0, null, new FrameLayout(app));
        assertEquals("Sport", ((TextView) row.findViewById(R.id.txtFavorit)).getText().toString());
        CheckBox box = row.findViewById(R.id.CheckBoxFavorit);
        // Clicking twice checks that a toggle both sets the flag and clears it, 1 and then 0.
        box.performClick();
        assertEquals(1, new Select().from(TblFavorites.class).executeSingle().getIsSelected());
        box.performClick();
        assertEquals(0, new Select().from(TblFavorites.class).executeSingle().getIsSelected());

        // The same list built for Arabic takes the Arabic title.
        View arabic = new Custom_ListView_Favorits(app, favourites, Current.Arabic).getView(0, null, new FrameLayout(app));
        assertEquals("رياضة", ((TextView) arabic.findViewById(R.id.txtFavorit)).getText().toString());
    }

    @Test
    public void spinnerRowsShowTheTitleOfTheLanguage() {
        List<KeyValueTo> choices = Arrays.asList(new KeyValueTo("طهران", "Tehran"), new KeyValueTo("شيراز", "Shiraz"));
        // Position 1 is used, so a row taken from the wrong index also fails.
        View english = new custom_spinner(app, choices, Current.English).getView(1, null, new FrameLayout(app));
        assertEquals("Shiraz", ((TextView) english.findViewById(R.id.txtSp)).getText().toString());
        View arabic = new custom_spinner(app, choices, Current.Arabic).getView(1, null, new FrameLayout(app));
        assertEquals("شيراز", ((TextView) arabic.findViewById(R.id.txtSp)).getText().toString());
        // getDropDownView is checked apart from getView, because the open spinner list is built
        // through it.
        View opened = new custom_spinner(app, choices, Current.English).getDropDownView(0, null, new FrameLayout(app));
        assertEquals("Tehran", ((TextView) opened.findViewById(R.id.txtSp)).getText().toString());
    }
}
