/*
 * Each tap on the buy button asks BillingService for the product. A false answer shows and toasts
 * the unpaid message and leaves the preferences as they were. A true answer stores the flag, then
 * broadcasts and closes, so receivers of the broadcast find the flag already written.
 */
package com.obtelin.learnarabic.dungeons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obtelin.learnarabic.Constant;
import com.obtelin.learnarabic.R;
import com.obtelin.learnarabic.util.AESEncryptor;

import store.BillingService;

/**
 * Purchase screen for Constant.PRODUCT_ID. A paid answer from the store stores the encrypted
 * purchase flag that MainActivity.isPurchased reads, tells MainActivity and closes.
 */
public class Dungeons extends Activity implements View.OnClickListener {
	private TextView txtDungeons;
	private Button btBuy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dungeons);
		txtDungeons = (TextView) findViewById(R.id.txt_dungeons);
		btBuy = (Button) findViewById(R.id.bt_buy_dungeons);
		btBuy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// On a refusal the screen stays open, so the user can tap again.
		if (!BillingService.requestPurchase(Constant.PRODUCT_ID)) {
			txtDungeons.setText(R.string.dungeons_unpaid);
			Toast.makeText(this, R.string.dungeons_unpaid, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// commit writes synchronously before returning, which is why the broadcast below can
			// rely on the stored value.
			getSharedPreferences(Constant.PURCHASED, MODE_PRIVATE).edit()
					.putString(Constant.PURCHASEFLAG, AESEncryptor.encrypt(
							"AES_KEY_PLACEHOLDER", Constant.PURCHASEDFLAGTRUE))
					.commit();
		} catch (Exception e) {
			// If encrypting or storing fails, nothing is broadcast and the screen stays open.
			Log.e("Dungeons", "purchase flag not stored", e);
			return;
		}
		sendBroadcast(new Intent(Constant.ACTION_NAME));
		finish();
	}
}
