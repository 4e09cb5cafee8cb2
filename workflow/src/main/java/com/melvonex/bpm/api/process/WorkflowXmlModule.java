/*
 * Builds a to-do list page as a DOM Document in memory, then serializes it to a String with an
 * identity Transformer. The JOB elements sit inside a JOBS element that is always written, while
 * INFO and SUMMARY appear only when the model holds them. Every value goes through attr, which
 * turns it into text with String.valueOf.
 */
package com.melvonex.bpm.api.process;

import com.melvonex.bpm.model.todolist.WfInfoM;
import com.melvonex.bpm.model.todolist.WfJobDataM;
import com.melvonex.bpm.model.todolist.WfSummaryM;
import com.melvonex.bpm.model.todolist.WfToDoListM;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a to-do list page as XML: a TODOLIST element holding INFO (what was asked), SUMMARY (the
 * paging) and one JOB per job row. Values are attributes; null values are left out.
 */
public class WorkflowXmlModule {

	public String CrateToDoListXML(WfToDoListM wfToDoListM) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("TODOLIST");
		doc.appendChild(root);

		WfInfoM info = wfToDoListM.getWfInfoM();
		if (info != null) {
			Element infoEl = child(root, "INFO");
			attr(infoEl, "id", info.getId());
			attr(infoEl, "username", info.getUsername());
			attr(infoEl, "role", info.getRole());
			attr(infoEl, "queueType", info.getQueueType());
			attr(infoEl, "queryDate", info.getQueryDate());
		}
		WfSummaryM summary = wfToDoListM.getWfSummaryM();
		if (summary != null) {
			Element summaryEl = child(root, "SUMMARY");
			attr(summaryEl, "pageNo", summary.getPageNo());
			attr(summaryEl, "totalJob", summary.getTotalJob());
			attr(summaryEl, "totalPage", summary.getTotalPage());
			attr(summaryEl, "itemPerPage", summary.getItemPerPage());
			// The nextpage value is written through String.valueOf, so a Boolean comes out as
			// "true" or "false".
			attr(summaryEl, "nextpage", summary.isNextpage());
		}
		// JOBS is added even for an empty job list, so a reader can always find it.
		Element jobsEl = child(root, "JOBS");
		// getWfJobList() must not be null; it is called again on each pass. Any element that is
		// not a WfJobDataM makes the cast throw ClassCastException.
		for (int i = 0; i < wfToDoListM.getWfJobList().size(); i++) {
			WfJobDataM job = (WfJobDataM) wfToDoListM.getWfJobList().get(i);
			Element jobEl = child(jobsEl, "JOB");
			attr(jobEl, "tdID", job.getTdID());
			attr(jobEl, "jobID", job.getJobID());
			attr(jobEl, "appRecordID", job.getAppRecordID());
			attr(jobEl, "atID", job.getAtID());
			attr(jobEl, "owner", job.getOwner());
			attr(jobEl, "roleID", job.getRoleID());
			attr(jobEl, "processState", job.getProcessState());
			attr(jobEl, "ptID", job.getPtID());
			attr(jobEl, "busClass", job.getBusClass());
			attr(jobEl, "applicationStatus", job.getApplicationStatus());
			attr(jobEl, "applicationDate", job.getApplicationDate());
			attr(jobEl, "startQueueDate", job.getStartQueueDate());
			attr(jobEl, "currentStateDate", job.getCurrentStateDate());
			attr(jobEl, "newStateBy", job.getNewStateBy());
			attr(jobEl, "remainUserTime", job.getRemainUserTime());
			attr(jobEl, "remainApplicationTime", job.getRemainApplicationTime());
			attr(jobEl, "priority", job.getPriority());
			attr(jobEl, "activityState", job.getActivityState());
			attr(jobEl, "claimedBy", job.getClaimedBy());
			attr(jobEl, "claimedDate", job.getClaimedDate());
			attr(jobEl, "jobVersion", job.getJobVersion());
			attr(jobEl, "jobStatus", job.getJobStatus());
			attr(jobEl, "appInfo", job.getAppInfo());
			attr(jobEl, "applicationTime", job.getApplicationTime());
			attr(jobEl, "userTime", job.getUserTime());
		}

		StringWriter writer = new StringWriter();
		// With no stylesheet the transformer copies the DOM unchanged, and the resulting text is
		// returned.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
		return writer.toString();
	}

	/**
	 * Elements are created through the parent's owner document, because a node can only be
	 * appended within the document that created it.
	 */
	private Element child(Element parent, String name) {
		Element el = parent.getOwnerDocument().createElement(name);
		parent.appendChild(el);
		return el;
	}

	/**
	 * Skipping null leaves the attribute out altogether; otherwise String.valueOf would write the
	 * text "null".
	 */
	private void attr(Element el, String name, Object value) {
		if (value != null) {
			el.setAttribute(name, String.valueOf(value));
		}
	}
}
