/*
 * Shows one study category's menu of modes and opens the mode the user taps. onCreate reads the
 * category id and name from the launching intent's extras, shows the name as the title and fills
 * the grid from StudyModeGvAdapter. A tap on grid cell 0 to 8 starts the matching activity with
 * the same extras bundle and a slide-right transition, so each mode receives the category id and
 * name unchanged.
 */
package com.obtelin.learnarabic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obtelin.learnarabic.R;
import com.obtelin.learnarabic.adapter.StudyModeGvAdapter;

public class StudyModeActivity extends Activity implements AdapterView.OnItemClickListener {

	private GridView studyModeGv;
	private StudyModeGvAdapter studyMdGvApt;
	private Bundle bundle;
	private TextView categoryTitleTxt;
	private String categoryName = null;
	private int idNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflate
		setContentView(R.layout.studymodel);

		// The launching intent must carry extras, since getExtras returns null otherwise and the
		// next calls would fail; the bundle is kept whole so onItemClick can pass it on.
		bundle = this.getIntent().getExtras();

		// getInt falls back to 0 when "id" is absent, so a caller that forgets it silently opens
		// category 0.
		idNum = bundle.getInt("id");// Get the category id number
		categoryName = bundle.getString("category");

		studyModeGv = (GridView) findViewById(R.id.studymode_gv);
		categoryTitleTxt = (TextView) findViewById(R.id.category_title);
		// Set category collection's name as a GridView title.
		categoryTitleTxt.setText(categoryName);
		// init GridView adapter.
		studyMdGvApt = new StudyModeGvAdapter(this);
		// Set this adapter to GridView.
		studyModeGv.setAdapter(studyMdGvApt);
		studyModeGv.setOnItemClickListener(this);
	}

	public void init() {

	}

	/**
	 * GridView item click listen to task event.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterview, View v, int position,
			long id) {

		// The position is the tapped cell's index in the adapter's order, so this mapping must
		// change whenever the adapter reorders its cells; positions outside 0 to 8 match no case
		// and do nothing.
		switch (position) {
		case 0:
			// To StudyListActivity
			Intent studyListIntent = new Intent(this, StudyListActivity.class);
			// StudyListActivity reads "id" from these extras as its category id, so the key must
			// stay "id".
			studyListIntent.putExtras(bundle);
			startActivity(studyListIntent);
			// When double activity swith, activity's form over lapping.
			// Customize intent animation.
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case 1:
			// To MemoryActivity
			Intent memIntent = new Intent(this, MemoryActivity.class);
			memIntent.putExtras(bundle);
			startActivity(memIntent);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case 2:
			// To FlashCardsActivity
			Intent flashCardsIntent = new Intent(this, FlashCardsActivity.class);
			flashCardsIntent.putExtras(bundle);
			startActivity(flashCardsIntent);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case 3:
			// To QuizActivity
			Intent quizIntent = new Intent(this, QuizActivity.class);
			quizIntent.putExtras(bundle);
			startActivity(quizIntent);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case 4:
			// To WordsActivity
			Intent wordIntent = new Intent(this, WordsActivity.class);
			wordIntent.putExtras(bundle);
			startActivity(wordIntent);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case 5:
			// To ListeningActivity
			Intent listeningIntent = new Intent(this, ListeningActivity.class);
			listeningIntent.putExtras(bundle);
			startActivity(listeningIntent);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case 6:
			// To MeaningActivity
			Intent meaningIntent = new Intent(this, MeaningActivity.class);
			meaningIntent.putExtras(bundle);
			startActivity(meaningIntent);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case 7:
			// To SpellingActivity
			Intent spellingIntent = new Intent(this, SpellingActivity.class);
			spellingIntent.putExtras(bundle);
			startActivity(spellingIntent);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case 8:
			// To ReviewActivity
			Intent reviewIntent = new Intent(this, ReviewActivity.class);
			reviewIntent.putExtras(bundle);
			startActivity(reviewIntent);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}

}
