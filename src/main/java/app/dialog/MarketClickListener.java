package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import timber.log.Timber;

public class MarketClickListener implements DialogInterface.OnClickListener {
    public final StoreDialogHelper owner;
    public final String packageName;

    public MarketClickListener(StoreDialogHelper c, String packageName) {
        this.owner = c;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent("android.intent.action.VIEW");
        // Opens the app store page for packageName through the market: scheme. With no installed
        // app to handle that scheme, nothing opens.
        intent.setData(Uri.parse("market://details?id=" + this.packageName));
        try {
            this.owner.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.d(e, "MarketClickListener - no app store");
        }
    }
}
