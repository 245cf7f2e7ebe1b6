/*
 * Displays the register_empayment_user form and attaches a click handler to its save button that
 * looks up the first name, last name, postcode, city, email and mobile number fields.
 */
package nl.brarivan.lib;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import nl.brarivan.lib.general.MainWithHeaderActivity;

public class RegisterEmPaymentActivity extends MainWithHeaderActivity {

	/**
	 * The layout is set before super.onCreate, the same order OrderActivity uses, so the base
	 * class starts with the form already in place.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//
		// Create ...
		//
		setContentView(R.layout.register_empayment_user);
		
		//
		// Initialiseer ...
		//
		super.onCreate(savedInstanceState);
		
		//
		// Save button ...
		//
		Button saveButton = (Button) findViewById(R.id.buttonSave);
		// The fields are looked up on each click, so their current contents are read at save time
		// rather than at creation.
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//
				// Haal gegevens op 
				//
				EditText editTextNameFirst = (EditText) findViewById(R.id.editTextNameFirst);
				EditText editTextNameLast = (EditText) findViewById(R.id.editTextNameLast);
				EditText editTextPostcode = (EditText) findViewById(R.id.editTextPostcode);
				EditText editTextCity = (EditText) findViewById(R.id.editTextCity);
				EditText editTextEmail = (EditText) findViewById(R.id.editTextEmail);
				EditText editTextMobileNumber= (EditText) findViewById(R.id.editTextMobileNumber);
			}
		});		
	}
}
