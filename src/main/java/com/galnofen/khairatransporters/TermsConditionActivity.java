/*
 * Supplies the four hooks that AboutUsActivity calls: the title, the operation name, the request
 * body and the reply element. That screen's fetch-and-display flow then serves the terms.
 */
package com.galnofen.khairatransporters;

/**
 * Asks GetTermsAndConditions for the terms (HTML) and shows them, as AboutUsActivity shows the
 * company's text.
 */
public class TermsConditionActivity extends AboutUsActivity {

	@Override
	protected String getTitleText() {
		return "Terms & Conditions";
	}

	@Override
	protected String getOperation() {
		return "GetTermsAndConditions";
	}

	@Override
	protected String getRequest(int userId) {
		return requestBuilder.getTermsAndConditions(userId);
	}

	@Override
	protected String getTextElement() {
		return "TermsAndConditions";
	}
}
