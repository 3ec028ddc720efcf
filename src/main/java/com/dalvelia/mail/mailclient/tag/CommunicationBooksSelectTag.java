/*
 * Supplies an address-book search selection tag: before the template is merged, it puts the
 * single-select and autocomplete action URIs, the dialog title and the autocomplete query
 * parameter name into the model.
 */
package com.dalvelia.mail.mailclient.tag;

import com.dalvelia.component.easytag.core.ScopesHashModel;
import com.dalvelia.platform.ui.tag.SelectionTagSupport;

public class CommunicationBooksSelectTag extends SelectionTagSupport {

	private static final long serialVersionUID = -3985086886838945779L;

	@Override
	public void doBeforeMergeTemplate(ScopesHashModel model) {
		model.put("selectUri", "/mail/communicationBooksSearch/singelSelect.action");
		model.put("autocompleteUri", "/mail/communicationBooksSearch/autocomplete.action");
		model.put("title", "通讯录检索");
		model.put("autocompleteQueryName", "searchName");
	}

	@Override
	public int doAfterMergeTemplate() {
		return 0;
	}

}
