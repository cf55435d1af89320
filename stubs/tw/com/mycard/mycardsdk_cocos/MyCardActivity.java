// Stand-in for the MyCard payment screen (a payment service not reached here): it shows the order it was
// started with and takes no payment, so it answers unpaid.
package tw.com.mycard.mycardsdk_cocos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class MyCardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent order = getIntent();
        TextView view = new TextView(this);
        view.setText(order.getStringExtra("Product_Desc") + "\nNT$ " + order.getStringExtra("NTD")
                + "\n" + order.getStringExtra("CP_TxID") + "\n" + order.getStringExtra("Realm_Name")
                + "\n" + order.getStringExtra("Character_Name"));
        setContentView(view);
        setResult(RESULT_CANCELED);
    }
}
