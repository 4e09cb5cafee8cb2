-- The test process template P1: start, input (maker), approve (checker), end; input can be blocked.
INSERT INTO WF_ROLE (ROLE_ID, ROLE_NAME) VALUES ('R01', 'MAKER'), ('R02', 'CHECKER');
INSERT INTO WF_ACTIVITY_TEMPLATE (ATID, ACTIVITY_NAME, ACTIVITY_TYPE, ROLE_ID) VALUES
  ('A00', 'Start', 'S', NULL), ('A10', 'Input', 'IQ', 'R01'), ('A10B', 'Input blocked', 'B', 'R01'),
  ('A20', 'Approve', 'CQ', 'R02'), ('A99', 'End', 'E', 'R02');
INSERT INTO WF_ACTIVITY_LINK (PTID, FROM_ATID, ACTION, TO_ATID, PROCESS_STATE) VALUES
  ('P1', 'A00', 'SUBMIT', 'A10', 'NORMAL'), ('P1', 'A10', 'SEND', 'A20', 'NORMAL'),
  ('P1', 'A10', 'BLOCK', 'A10B', 'BLOCK'), ('P1', 'A10B', 'UNBLOCK', 'A10', 'NORMAL'),
  ('P1', 'A20', 'APPROVE', 'A99', 'NORMAL'), ('P1', 'A20', 'REJECT', 'A10', 'NORMAL');
INSERT INTO WF_PROCESS_TEMPLATE (PTID, PT_NAME, PT_TYPE, BUS_CLASS) VALUES ('P1', 'Loan', 'MAIN', 'LOAN');
-- P2, a parallel process started beside P1: start, check (checker), end.
INSERT INTO WF_ACTIVITY_TEMPLATE (ATID, ACTIVITY_NAME, ACTIVITY_TYPE, ROLE_ID) VALUES
  ('B00', 'Start check', 'S', NULL), ('B10', 'Check', 'CQ', 'R02'), ('B99', 'End check', 'E', 'R02');
INSERT INTO WF_ACTIVITY_LINK (PTID, FROM_ATID, ACTION, TO_ATID, PROCESS_STATE) VALUES
  ('P2', 'B00', 'START', 'B10', 'PARALLEL_START_STATE'), ('P2', 'B10', 'DONE', 'B99', 'PARALLEL_COMPLETE_STATE');
INSERT INTO WF_PROCESS_TEMPLATE (PTID, PT_NAME, PT_TYPE, BUS_CLASS) VALUES ('P2', 'Check', 'PARALLEL', 'LOAN');
-- To-do lists and the users in them: u1 has room for two jobs, u3 none.
INSERT INTO WF_TODO_LIST (TDID, ATID, TODO_LIST_NAME) VALUES ('TD1', 'A10', 'Input'), ('TD2', 'A20', 'Approval'), ('TD2', 'B10', 'Approval');
INSERT INTO USER_WORK_QUEUE (USER_NAME, TDID, MAX_QUEUE, QUEUE_USED, GROUP_ID, LEVEL_ID, ONJOB_FLAG) VALUES
  ('u1', 'TD1', 2, 0, 'G1', 'L1', 'Y'), ('u3', 'TD1', 1, 1, 'G1', 'L1', 'Y'), ('u2', 'TD2', 5, 0, 'G2', 'L2', 'Y');
-- P1 keeps the customer's name in FIELD_01 and the amount in FIELD_02; both are search fields.
INSERT INTO WF_ATTR_TEMPLATE (ATTR_ID, ATTR_NAME, ENTITY_ID, MODULE_ID, MF_ID) VALUES
  ('F01', 'FIELD_01', NULL, NULL, NULL), ('F02', 'FIELD_02', NULL, NULL, NULL),
  ('CUST', 'CUSTOMER_NAME', 'E1', 'M1', 'MF1'), ('AMT', 'AMOUNT', 'E1', 'M1', 'MF2');
INSERT INTO WF_PROCESS_ATTR (PTID, ATTR_ID, SEARCH_FIELD, DISP_CAPTION, WQ_FL, SEARCH_COND_FL, DISP_FL, DISP_SEQ, SEARCH_KEY_FL) VALUES
  ('P1', 'CUST', 'F01', 'Customer', 'Y', 'Y', 'Y', 1, 'Y'), ('P1', 'AMT', 'F02', 'Amount', 'N', 'Y', 'Y', 2, 'N');
-- Template groups of entity E1, and the parallel process P2 that CHECK starts at A20 of P1.
INSERT INTO WF_ATTR_GRP (GRP_ID, GRP_SEQ) VALUES ('GA', 1), ('GB', 2);
INSERT INTO WF_PROCESS_MAPPING (MAP_ID, PTID, GRP_ID, ATTR_ID, ATTR_VALUE, ENTITY_ID, MODULE_ID, MF_ID) VALUES
  ('M1', 'P1', 'GA', 'CUST', 'name', 'E1', 'M1', 'MF1'), ('M2', 'P1', 'GA', 'AMT', 'amount', 'E1', 'M2', 'MF2'),
  ('M3', 'P1', 'GB', 'CUST', 'name', 'E1', 'M1', 'MF1'), ('M4', 'P2', 'GA', 'CUST', 'name', 'E1', 'M1', 'MF1');
INSERT INTO WF_PARALLEL_PROCESS (FROM_PTID, FROM_ATID, ACTION, PTID) VALUES ('P1', 'A20', 'CHECK', 'P2');
-- SLAs: the time a job spends at input, and the time it waits at approval for its claim.
INSERT INTO WF_SLA (SLA_ID, NAME, ATID_START, S_TRIGGER_TYPE, ATID_END, E_TRIGGER_TYPE, SLA_TIME) VALUES
  ('S1', 'Input time', 'A10', NULL, 'A20', NULL, 48), ('S2', 'Claim time', 'A20', NULL, 'A20', 'CLAIM_STATE', 2);
-- Level L2 of the approval list may grant personal credit up to 50000 and override rules R1 and R2.
INSERT INTO WF_CREDIT_LIMIT (TDID, LEVEL_ID, JOB_TYPE, CREDIT_LIMIT) VALUES ('TD2', 'L2', 'PERSONAL', 50000);
INSERT INTO WF_OVERRIDE_RULE (TDID, LEVEL_ID, RULE_ID) VALUES ('TD2', 'L2', 'R1'), ('TD2', 'L2', 'R2');
