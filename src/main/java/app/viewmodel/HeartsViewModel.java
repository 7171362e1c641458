/*
 * Stores a hearts balance as a decimal string under the key Hearts in the default shared
 * preferences and exposes it as a whole-number string through LiveData. setHearts writes the
 * preference, updates the analytics user property when the whole part changes, and posts the new
 * text.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import sdk.analytics.UserProperty;

import androidx.lifecycle.MutableLiveData;

import java.math.BigDecimal;

import mobi.quarador.music.standard.application.SysApplication;

public class HeartsViewModel extends AndroidViewModel {

    public MutableLiveData<String> heartsLiveData;

    public Context context;

    public HeartsViewModel(Application application) {
        super(application);

        context = application.getApplicationContext();

        if (heartsLiveData == null) {
            heartsLiveData = new MutableLiveData<>();
            // The display text drops the fractional part: a stored 12.7 shows as 12.
            heartsLiveData.setValue(new BigDecimal(PreferenceManager.getDefaultSharedPreferences(context).getString("Hearts", "0"))
                    .setScale(0, BigDecimal.ROUND_DOWN)
                    .toString());
        }
    }

    public void setHearts(double hearts) {
        // Written as a negated test so that NaN is rejected as well as negative values.
        if (!(hearts >= 0)) return;

        // Casting to long truncates, so going from 5.2 to 5.9 keeps the property at 5 and sends no
        // analytics update.
        if (UserProperty.getInstance().hearts != (long) hearts) {
            UserProperty.getInstance().hearts = (long) hearts;
            SysApplication.instance.getAnalyticsTracker().updateUserProperties();
        }

        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString("Hearts", Double.toString(hearts))
                .commit();

        // Double.toString can produce scientific notation, such as 1.0E10; BigDecimal parses that
        // form here and again when it is read back from the stored string.
        heartsLiveData.postValue(new BigDecimal(Double.toString(hearts)).setScale(0, BigDecimal.ROUND_DOWN).toString());
    }

    public String getFormattedHearts() {
        return new BigDecimal(PreferenceManager.getDefaultSharedPreferences(context).getString("Hearts", "0"))
                .setScale(0, BigDecimal.ROUND_DOWN)
                .toString();
    }

    public LiveData<String> getHeartsLiveData() {
        return heartsLiveData;
    }

    /**
     * Unlike getFormattedHearts, keeps the fractional part.
     */
    public BigDecimal getBalance(){
        return new BigDecimal(PreferenceManager.getDefaultSharedPreferences(context).getString("Hearts", "0"));
    }
}
