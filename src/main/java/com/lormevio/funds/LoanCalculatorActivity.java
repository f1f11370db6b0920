/*
 * Computes an equal-instalment mortgage when the submit button is tapped. onClick reads the three
 * fields and rejects any that is not a positive number. It then turns the years into months and
 * the annual percentage into a monthly fraction, and fills the three result views with the annuity
 * payment, the interest and the total repayment.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.utils.Utility;

/**
 * Mortgage calculator with equal monthly instalments: amount, years and annual rate give the
 * monthly payment, the total interest and the total repayment.
 */
public class LoanCalculatorActivity extends BaseActivity implements View.OnClickListener {

    private EditText mAmount;
    private EditText mYears;
    private EditText mRate;
    private TextView mMonthly;
    private TextView mInterest;
    private TextView mTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_calculator);
        initToolbar(R.string.gjj_loan_calculator);
        mAmount = findViewById(R.id.calc_amount);
        mYears = findViewById(R.id.calc_years);
        mRate = findViewById(R.id.calc_rate);
        mMonthly = findViewById(R.id.calc_monthly);
        mInterest = findViewById(R.id.calc_interest);
        mTotal = findViewById(R.id.calc_total);
        findViewById(R.id.calc_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        double amount = value(mAmount);
        double years = value(mYears);
        double rate = value(mRate);
        // An empty, unreadable or zero field can't give a payment.
        if (amount <= 0 || years <= 0 || rate <= 0) {
            showToast(getString(R.string.gjj_calc_input_empty));
            return;
        }
        // Rounding gives whole months from fractional years, so 2.5 years becomes 30 months.
        long months = Math.round(years * 12);
        // Converts percent per year to a fraction per month: 3.25 becomes 0.0325 / 12 ≈ 0.0027083.
        double monthlyRate = rate / 100.0 / 12;
        double growth = Math.pow(1 + monthlyRate, months);
        // Annuity formula P·r·g/(g−1) with g = (1+r)^n: for 100000 at 12% over 1 year, r = 0.01, g
        // ≈ 1.126825, and the payment is 100000·0.01·1.126825/0.126825 ≈ 8884.88.
        double monthly = amount * monthlyRate * growth / (growth - 1);
        // Total and interest use the unrounded payment; for the example above that is about
        // 106618.55 total and 6618.55 interest.
        double total = monthly * months;
        mMonthly.setText(getString(R.string.gjj_calc_monthly, money(monthly)));
        mInterest.setText(getString(R.string.gjj_calc_interest, money(total - amount)));
        mTotal.setText(getString(R.string.gjj_calc_total, money(total)));
    }

    /** 0 when the field holds no number. */
    private static double value(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return Utility.getMoneyString(String.valueOf(value), 0);
    }
}
