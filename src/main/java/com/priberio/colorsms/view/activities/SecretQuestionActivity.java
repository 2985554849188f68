/*
 * Sets a secret question and answer. When launched with a "question" extra, it checks the answer
 * instead so the unlock pattern can be reset. Question 0 is answered with a month and day from
 * PickTimeView, which onSelected formats as MM-dd into answer; the other questions use the text
 * field. The spinner listener keeps question as the selected index in string form and switches the
 * visible input through updateUI. Confirm either saves the pair through MySharedPreferences or, in
 * recovery mode, compares the input with the stored answer and on a match opens PasswordActivity.
 */
package com.priberio.colorsms.view.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.priberio.colorsms.R;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.Theme;
import com.priberio.colorsms.view.widget.PickTimeView;

import java.text.SimpleDateFormat;

public class SecretQuestionActivity extends AppCompatActivity implements PickTimeView.onSelectedChangeListener {

    private PickTimeView pickDays;
    private SimpleDateFormat sdfDate;
    private String answer;
    private EditText edtAnswer;
    private LinearLayout pvLayout;
    private TextView btnConfirm;
    private AppCompatSpinner spin;
    /**
     * "0" is the index of the first entry in arr, which matches the spinner's initial selection.
     */
    private String question = "0";
    /**
     * Set only when the "question" extra is read without an exception. It decides which branch
     * Confirm takes.
     */
    private boolean isForgot;
    private String arr[];
    private TextView tv_question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_question);
        ApplicationManager.setFullScreen(this);
        initView();
        try {
            // With no extras, getExtras() returns null, and the resulting exception is caught, so
            // the screen stays in setup mode. A non-numeric value fails at parseInt after updateUI
            // has already run, which also leaves setup mode.
            question = getIntent().getExtras().getString("question");
            updateUI(question);
            spin.setSelection(Integer.parseInt(question));
            spin.setVisibility(View.INVISIBLE);
            isForgot = true;
            // For example, the extra "2" selects index 2, and the third question string is shown
            // as plain text in place of the spinner.
            tv_question.setText(arr[spin.getSelectedItemPosition()]);
            tv_question.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Uses the default locale. March 5 becomes "03-05", which is also the string later
        // compared in recovery mode.
        sdfDate = new SimpleDateFormat("MM-dd");
        edtAnswer = findViewById(R.id.edtAnswer);
        pvLayout = findViewById(R.id.pvLayout);
        pickDays = findViewById(R.id.pickDays);
        btnConfirm = findViewById(R.id.btnConfirm);
        spin = findViewById(R.id.spinner);
        tv_question = findViewById(R.id.tv_question);
        pickDays.setViewType(PickTimeView.TYPE_MONTH_DAY);
        pickDays.setOnSelectedChangeListener(this);
        Theme theme = MySharedPreferences.getTheme(SecretQuestionActivity.this, new Chat());
        LinearLayout toolBar = findViewById(R.id.toolBar);
        // This local shadows the field but finds the same view by the same id, so both refer to
        // one button.
        TextView btnConfirm = findViewById(R.id.btnConfirm);
        try {
            toolBar.setBackgroundColor(Color.parseColor(theme.getColorTheme()));
            btnConfirm.setBackgroundColor(Color.parseColor(theme.getColorTheme()));
        } catch (Exception e) {
            toolBar.setBackgroundColor(Integer.parseInt(theme.getColorTheme()));
            btnConfirm.setBackgroundColor(Integer.parseInt(theme.getColorTheme()));
            e.printStackTrace();
        }
        // The array order defines the indices 0 to 3 that are saved and passed back as "question",
        // so reordering it changes what a saved index means.
        arr = new String[]{
                getResources().getString(R.string._birthday),
                getResources().getString(R.string._teacher),
                getResources().getString(R.string._hero),
                getResources().getString(R.string._school)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SecretQuestionActivity.this,
                android.R.layout.simple_spinner_dropdown_item,
                arr);
        spin.setAdapter(adapter);
        spin.setOnItemSelectedListener(new MyProcessEvent());
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isForgot) {
                    String key = MySharedPreferences.getSecretAnswer(SecretQuestionActivity.this);
                    // answer is replaced only when the field has text. Otherwise the last picked
                    // date is used, or null if none was picked, and null makes the comparison
                    // throw into the "Wrong" toast.
                    if (!edtAnswer.getText().toString().equals("")) {
                        answer = edtAnswer.getText().toString().trim();
                    }
                    try {
                        if (key.trim().equals(answer.trim())) {
                            Log.d("ssssssssssss", "true");
                            // PasswordActivity is started without a result callback, and this
                            // screen closes right away.
                            startActivity(new Intent(SecretQuestionActivity.this, PasswordActivity.class));
                            finish();
                        } else {
                            Toast.makeText(SecretQuestionActivity.this, "incorrect !", Toast.LENGTH_SHORT).show();
                            Log.d("ssssssssssss", "false");
                        }
                    } catch (Exception e) {
                        Toast.makeText(SecretQuestionActivity.this, "Wrong", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } else {
                    // The birthday question is answered with the picked day, even when text typed
                    // for another question is left in the hidden field.
                    if (!question.equals("0") && !edtAnswer.getText().toString().equals("")) {
                        MySharedPreferences.setSecretQuestion(SecretQuestionActivity.this, question, edtAnswer.getText().toString());
                    } else {
                        // For a text question with an empty field, this saves whatever answer last
                        // held: a picked date, "" from onNothingSelected, or null.
                        MySharedPreferences.setSecretQuestion(SecretQuestionActivity.this, question, answer);
                    }
                    Toast.makeText(SecretQuestionActivity.this, "you set up password success", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

    }

    /**
     * Index "0" shows the date picker and hides the text field. Any other index does the reverse.
     * INVISIBLE keeps the hidden view's space in the layout.
     */
    private void updateUI(String position) {
        if (!position.equals("0")) {
            pvLayout.setVisibility(View.INVISIBLE);
            edtAnswer.setVisibility(View.VISIBLE);
        } else {
            pvLayout.setVisibility(View.VISIBLE);
            edtAnswer.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onSelected(PickTimeView view, long time) {
        // time is epoch milliseconds. DateFormat.format accepts the boxed Long, so only the month
        // and day survive in answer.
        answer = sdfDate.format(time);
    }

    private class MyProcessEvent implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int position, long id) {
            // The position is stored as a string so it can be passed straight to setSecretQuestion
            // and compared against "0".
            question = position + "";
            updateUI(question);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            answer = "";
        }
    }
}
