package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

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
        // Opens the app store page for packageName through the market: scheme. startActivity
        // throws if no installed app handles that scheme.
        intent.setData(Uri.parse("market://details?id=" + this.packageName));
        this.owner.context.startActivity(intent);
    }
}
