-- The example's process template LOAN: a clerk checks the documents, a manager approves.
INSERT INTO WF_ROLE (ROLE_ID, ROLE_NAME) VALUES ('R1', 'CLERK'), ('R2', 'MANAGER');
INSERT INTO WF_ACTIVITY_TEMPLATE (ATID, ACTIVITY_NAME, ACTIVITY_TYPE, ROLE_ID) VALUES
  ('L00', 'Application received', 'S', NULL), ('L10', 'Check documents', 'IQ', 'R1'),
  ('L20', 'Approve loan', 'CQ', 'R2'), ('L99', 'Loan decided', 'E', 'R2');
INSERT INTO WF_ACTIVITY_LINK (PTID, FROM_ATID, ACTION, TO_ATID, PROCESS_STATE) VALUES
  ('LOAN', 'L00', 'SUBMIT', 'L10', 'NORMAL'), ('LOAN', 'L10', 'VERIFY', 'L20', 'NORMAL'),
  ('LOAN', 'L20', 'APPROVE', 'L99', 'NORMAL'), ('LOAN', 'L20', 'RETURN', 'L10', 'NORMAL');
INSERT INTO WF_PROCESS_TEMPLATE (PTID, PT_NAME, PT_TYPE, BUS_CLASS) VALUES ('LOAN', 'Loan', 'MAIN', 'LOAN');
-- The customer's name is kept in FIELD_01 and can be searched by.
INSERT INTO WF_ATTR_TEMPLATE (ATTR_ID, ATTR_NAME) VALUES ('F01', 'FIELD_01'), ('CUST', 'CUSTOMER_NAME');
INSERT INTO WF_PROCESS_ATTR (PTID, ATTR_ID, SEARCH_FIELD, WQ_FL, SEARCH_COND_FL, DISP_SEQ) VALUES ('LOAN', 'CUST', 'F01', 'N', 'Y', 1);
