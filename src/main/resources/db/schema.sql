-- MariaDB schema of the purchase-invoice pool (utf8mb4). Idempotent: safe to load on every start.

-- invoice main
CREATE TABLE IF NOT EXISTS pim_invoice_main (
  id BIGINT NOT NULL AUTO_INCREMENT,
  purchaser_group_id BIGINT DEFAULT NULL,
  purchaser_company_id BIGINT DEFAULT NULL,
  purchaser_org_id BIGINT DEFAULT NULL,
  seller_group_id BIGINT DEFAULT NULL,
  bussiness_id BIGINT DEFAULT NULL,
  recog_invoice_id BIGINT NOT NULL DEFAULT 0,
  seller_invoice_id BIGINT NOT NULL DEFAULT 0,
  tax_invoice_id BIGINT NOT NULL DEFAULT 0,
  invoice_no VARCHAR(32) DEFAULT NULL,
  invoice_code VARCHAR(32) DEFAULT NULL,
  invoice_type VARCHAR(16) DEFAULT NULL,
  paper_drew_date VARCHAR(16) DEFAULT NULL,
  purchaser_tax_no VARCHAR(32) DEFAULT NULL,
  purchaser_name VARCHAR(255) DEFAULT NULL,
  seller_tax_no VARCHAR(32) DEFAULT NULL,
  seller_name VARCHAR(255) DEFAULT NULL,
  customer_no VARCHAR(64) DEFAULT NULL,
  status INT DEFAULT NULL,
  red_status INT DEFAULT NULL,
  invoice_color INT DEFAULT NULL,
  invoice_orig INT DEFAULT NULL,
  tax_reform_flag INT DEFAULT NULL,
  auth_status INT DEFAULT NULL,
  auth_use INT DEFAULT NULL,
  audit_status INT DEFAULT NULL,
  payment_status INT NOT NULL DEFAULT 0,
  sale_confirm_status INT DEFAULT NULL,
  charge_up_status INT DEFAULT NULL,
  report_status INT DEFAULT NULL,
  sign_for_status INT DEFAULT NULL,
  match_status INT DEFAULT NULL,
  retreat_status INT NOT NULL DEFAULT 0,
  retreat_style INT DEFAULT NULL,
  compliance_status INT DEFAULT NULL,
  reimbursement_status INT DEFAULT NULL,
  send_status INT DEFAULT NULL,
  freeze_status INT DEFAULT NULL,
  recog_status INT DEFAULT NULL,
  recog_image_status INT DEFAULT NULL,
  special_invoice_flag INT DEFAULT NULL,
  amount_with_tax DECIMAL(20,6) NOT NULL DEFAULT 0,
  amount_without_tax DECIMAL(20,6) NOT NULL DEFAULT 0,
  tax_amount DECIMAL(20,6) NOT NULL DEFAULT 0,
  effective_tax_amount DECIMAL(20,6) NOT NULL DEFAULT 0,
  payment_amount DECIMAL(20,6) NOT NULL DEFAULT 0,
  charge_up_amount DECIMAL(20,6) NOT NULL DEFAULT 0,
  match_amount DECIMAL(20,6) NOT NULL DEFAULT 0,
  auth_bussi_date VARCHAR(16) DEFAULT NULL,
  auth_tax_period VARCHAR(16) DEFAULT NULL,
  bdk_reason VARCHAR(255) DEFAULT NULL,
  audit_name VARCHAR(64) DEFAULT NULL,
  payment_no VARCHAR(128) DEFAULT NULL,
  payment_date VARCHAR(32) DEFAULT NULL,
  payment_user_name VARCHAR(64) DEFAULT NULL,
  sale_confirm_no VARCHAR(128) DEFAULT NULL,
  sale_confirm_period VARCHAR(32) DEFAULT NULL,
  charge_up_no VARCHAR(128) DEFAULT NULL,
  charge_up_period VARCHAR(32) DEFAULT NULL,
  charge_up_person VARCHAR(64) DEFAULT NULL,
  report_no VARCHAR(128) DEFAULT NULL,
  bussiness_no TEXT DEFAULT NULL,
  business_tag VARCHAR(255) DEFAULT NULL,
  retreat_remark VARCHAR(500) DEFAULT NULL,
  compliance_content VARCHAR(255) DEFAULT '',
  send_remark VARCHAR(500) DEFAULT NULL,
  hang_status INT DEFAULT NULL,
  hang_remark VARCHAR(500) DEFAULT NULL,
  veri_status INT DEFAULT NULL,
  veri_remark VARCHAR(500) DEFAULT NULL,
  recog_invoice_image_url VARCHAR(500) DEFAULT NULL,
  recog_deduction_image_url VARCHAR(500) DEFAULT NULL,
  recog_charge_image_url VARCHAR(500) DEFAULT NULL,
  recog_user_name VARCHAR(64) DEFAULT NULL,
  cipher_text VARCHAR(500) DEFAULT NULL,
  biz_tag1 VARCHAR(128) DEFAULT NULL,
  biz_tag2 VARCHAR(128) DEFAULT NULL,
  biz_tag3 VARCHAR(128) DEFAULT NULL,
  audit_time DATETIME DEFAULT NULL,
  payment_time DATETIME DEFAULT NULL,
  report_time DATETIME DEFAULT NULL,
  sign_for_time DATETIME DEFAULT NULL,
  match_time DATETIME DEFAULT NULL,
  auth_request_time DATETIME DEFAULT NULL,
  auth_response_time DATETIME DEFAULT NULL,
  auth_sync_time DATETIME DEFAULT NULL,
  red_time DATETIME DEFAULT NULL,
  recog_response_time DATETIME DEFAULT NULL,
  ext_field1 VARCHAR(255) DEFAULT NULL,
  ext_field2 VARCHAR(255) DEFAULT NULL,
  ext_field3 VARCHAR(255) DEFAULT NULL,
  ext_field4 VARCHAR(255) DEFAULT NULL,
  ext_field5 VARCHAR(255) DEFAULT NULL,
  ext_field6 VARCHAR(255) DEFAULT NULL,
  ext_field7 VARCHAR(255) DEFAULT NULL,
  ext_field8 VARCHAR(255) DEFAULT NULL,
  ext_field9 VARCHAR(255) DEFAULT NULL,
  ext_field10 VARCHAR(255) DEFAULT NULL,
  create_user_id BIGINT DEFAULT NULL,
  create_user_name VARCHAR(64) DEFAULT NULL,
  update_user_id BIGINT DEFAULT NULL,
  update_user_name VARCHAR(64) DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  flush_time DATETIME DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_invoice_no_code (invoice_no, invoice_code),
  KEY idx_purchaser_org_id (purchaser_org_id),
  KEY idx_update_time (update_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- invoice business tags, by origin (BusinessTagFromEnum)
CREATE TABLE IF NOT EXISTS pim_invoice_business_tag (
  id BIGINT NOT NULL AUTO_INCREMENT,
  invoice_id BIGINT NOT NULL,
  tag VARCHAR(128) NOT NULL,
  tag_from INT NOT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_invoice_id (invoice_id, tag_from)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- invoice line item
CREATE TABLE IF NOT EXISTS pim_invoice_item (
  id BIGINT NOT NULL AUTO_INCREMENT,
  invoice_id BIGINT DEFAULT NULL,
  invoice_no VARCHAR(32) DEFAULT NULL,
  invoice_code VARCHAR(32) DEFAULT NULL,
  item_match_status VARCHAR(8) DEFAULT NULL,
  cargo_name VARCHAR(255) DEFAULT NULL,
  quantity DECIMAL(28,8) DEFAULT NULL,
  amount_without_tax DECIMAL(20,6) DEFAULT NULL,
  tax_amount DECIMAL(20,6) DEFAULT NULL,
  amount_with_tax DECIMAL(20,6) DEFAULT NULL,
  tax_rate DECIMAL(10,6) DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_invoice_id (invoice_id),
  KEY idx_cargo_name (cargo_name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- attached invoice images
CREATE TABLE IF NOT EXISTS pim_invoice_attach_image (
  id BIGINT NOT NULL AUTO_INCREMENT,
  invoice_id BIGINT DEFAULT NULL,
  image_id BIGINT DEFAULT NULL,
  image_from INT DEFAULT NULL,
  image_url VARCHAR(1000) DEFAULT NULL,
  image_status INT NOT NULL DEFAULT 0,
  file_type INT NOT NULL DEFAULT 0,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME DEFAULT NULL,
  create_user_id BIGINT DEFAULT NULL,
  update_user_id BIGINT DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_invoice_id (invoice_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- inbound request log
CREATE TABLE IF NOT EXISTS pim_invoice_in_req (
  id BIGINT NOT NULL AUTO_INCREMENT,
  req_from INT DEFAULT NULL,
  req_msg_id BIGINT DEFAULT NULL,
  process_status INT DEFAULT NULL,
  process_remark VARCHAR(1000) DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  process_time DATETIME DEFAULT NULL,
  try_num INT DEFAULT NULL,
  current_num INT DEFAULT NULL,
  invoice_code VARCHAR(32) DEFAULT NULL,
  invoice_no VARCHAR(32) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_req_msg_id (req_msg_id, req_from)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- reply log
CREATE TABLE IF NOT EXISTS pim_invoice_in_resp (
  id BIGINT NOT NULL AUTO_INCREMENT,
  req_id BIGINT DEFAULT NULL,
  req_msg_id BIGINT DEFAULT NULL,
  resp_msg_id BIGINT DEFAULT NULL,
  invoice_code VARCHAR(32) DEFAULT NULL,
  invoice_no VARCHAR(32) DEFAULT NULL,
  resp_content TEXT DEFAULT NULL,
  resp_status INT DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  resp_time DATETIME DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_req_id (req_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- invoice history: what each sync wrote
CREATE TABLE IF NOT EXISTS pim_invoice_history (
  id BIGINT NOT NULL AUTO_INCREMENT,
  invoice_id BIGINT DEFAULT NULL,
  origin INT DEFAULT NULL,
  op_flag INT DEFAULT NULL,
  op_user_id BIGINT DEFAULT NULL,
  op_user_name VARCHAR(64) DEFAULT NULL,
  op_remark VARCHAR(500) DEFAULT NULL,
  content TEXT DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_invoice_id (invoice_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- covering warrants
CREATE TABLE IF NOT EXISTS pim_invoice_covering_warrant (
  id BIGINT NOT NULL AUTO_INCREMENT,
  tax_bill_no VARCHAR(64) DEFAULT NULL,
  issuing_date DATETIME DEFAULT NULL,
  deduction_month VARCHAR(16) DEFAULT NULL,
  tax_amount DECIMAL(20,6) DEFAULT NULL,
  group_id BIGINT DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME DEFAULT NULL,
  create_user_id BIGINT DEFAULT NULL,
  update_user_id BIGINT DEFAULT NULL,
  create_user_name VARCHAR(64) DEFAULT NULL,
  update_user_name VARCHAR(64) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_group_tax_bill_no (group_id, tax_bill_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- bills info
CREATE TABLE IF NOT EXISTS pim_bills_info (
  id BIGINT NOT NULL AUTO_INCREMENT,
  bussiness_type INT DEFAULT NULL,
  accountant_no VARCHAR(64) DEFAULT NULL,
  accountant_year VARCHAR(16) DEFAULT NULL,
  company_code VARCHAR(64) DEFAULT NULL,
  tax_bill_no VARCHAR(64) DEFAULT NULL,
  section VARCHAR(64) DEFAULT NULL,
  supplier_code VARCHAR(64) DEFAULT NULL,
  group_id BIGINT DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME DEFAULT NULL,
  create_user_id BIGINT DEFAULT NULL,
  update_user_id BIGINT DEFAULT NULL,
  create_user_name VARCHAR(64) DEFAULT NULL,
  update_user_name VARCHAR(64) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_group_accountant (group_id, accountant_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- invoice send log
CREATE TABLE IF NOT EXISTS p_invoice_send_log (
  id BIGINT NOT NULL AUTO_INCREMENT,
  invoice_no VARCHAR(32) DEFAULT NULL,
  invoice_code VARCHAR(32) DEFAULT NULL,
  send_status INT DEFAULT NULL,
  data_source INT DEFAULT NULL,
  tenant_id BIGINT DEFAULT NULL,
  send_type INT DEFAULT NULL,
  file_url VARCHAR(1000) DEFAULT NULL,
  remark VARCHAR(1000) DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_invoice_no_code (invoice_no, invoice_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- tax code disposition by tag and tax rate
CREATE TABLE IF NOT EXISTS pim_tag_tax_disposition (
  id BIGINT NOT NULL AUTO_INCREMENT,
  tag VARCHAR(64) NOT NULL,
  tax_rate DECIMAL(10,6) NOT NULL,
  disposition VARCHAR(255) DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  UNIQUE KEY uk_tag_tax_rate (tag, tax_rate)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- accounting vouchers
CREATE TABLE IF NOT EXISTS pim_accounting_voucher (
  id BIGINT NOT NULL AUTO_INCREMENT,
  status INT DEFAULT NULL,
  tenant_id BIGINT DEFAULT NULL,
  accountant_no VARCHAR(64) DEFAULT NULL,
  create_user_id BIGINT DEFAULT NULL,
  update_user_id BIGINT DEFAULT NULL,
  create_user_name VARCHAR(64) DEFAULT NULL,
  update_user_name VARCHAR(64) DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME DEFAULT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- invoice accountant info
CREATE TABLE IF NOT EXISTS pim_invoice_accountant (
  id BIGINT NOT NULL AUTO_INCREMENT,
  status INT DEFAULT NULL,
  tenant_id BIGINT DEFAULT NULL,
  invoice_no VARCHAR(32) DEFAULT NULL,
  invoice_code VARCHAR(32) DEFAULT NULL,
  paper_drew_date VARCHAR(16) DEFAULT NULL,
  create_user_id BIGINT DEFAULT NULL,
  update_user_id BIGINT DEFAULT NULL,
  create_user_name VARCHAR(64) DEFAULT NULL,
  update_user_name VARCHAR(64) DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME DEFAULT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- custom export columns
CREATE TABLE IF NOT EXISTS pim_invoice_custom_export (
  id BIGINT NOT NULL AUTO_INCREMENT,
  group_id BIGINT DEFAULT NULL,
  user_id BIGINT DEFAULT NULL,
  field_key VARCHAR(64) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_group_user (group_id, user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- customs declarations
CREATE TABLE IF NOT EXISTS pim_invoice_customs (
  id BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- customs declaration items
CREATE TABLE IF NOT EXISTS pim_invoice_customs_item (
  id BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- covering warrant items
CREATE TABLE IF NOT EXISTS pim_invoice_covering_warrant_item (
  id BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- report snapshots
CREATE TABLE IF NOT EXISTS pim_invoice_snapshot (
  id BIGINT NOT NULL AUTO_INCREMENT,
  generate_month VARCHAR(8) NOT NULL,
  company_tax_no VARCHAR(32) NOT NULL,
  invoice_id BIGINT NOT NULL,
  invoice_no VARCHAR(32) DEFAULT NULL,
  invoice_code VARCHAR(32) DEFAULT NULL,
  invoice_type VARCHAR(16) DEFAULT NULL,
  paper_drew_date VARCHAR(16) DEFAULT NULL,
  amount_without_tax DECIMAL(20,6) DEFAULT NULL,
  tax_amount DECIMAL(20,6) DEFAULT NULL,
  status INT DEFAULT NULL,
  auth_status INT DEFAULT NULL,
  auth_use INT DEFAULT NULL,
  auth_tax_period VARCHAR(16) DEFAULT NULL,
  auth_bussi_date VARCHAR(16) DEFAULT NULL,
  charge_up_status INT DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_tax_no_month (company_tax_no, generate_month)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- report differences
CREATE TABLE IF NOT EXISTS pim_invoice_diff (
  id BIGINT NOT NULL AUTO_INCREMENT,
  generate_month VARCHAR(8) NOT NULL,
  company_tax_no VARCHAR(32) NOT NULL,
  invoice_id BIGINT NOT NULL,
  invoice_no VARCHAR(32) DEFAULT NULL,
  invoice_code VARCHAR(32) DEFAULT NULL,
  field_name VARCHAR(32) NOT NULL,
  old_value VARCHAR(64) DEFAULT NULL,
  new_value VARCHAR(64) DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  KEY idx_tax_no_month (company_tax_no, generate_month)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- export downloads
CREATE TABLE IF NOT EXISTS pim_invoice_download (
  id BIGINT NOT NULL AUTO_INCREMENT,
  group_id BIGINT DEFAULT NULL,
  user_id BIGINT DEFAULT NULL,
  user_name VARCHAR(64) DEFAULT NULL,
  total BIGINT DEFAULT NULL,
  status INT NOT NULL DEFAULT 0,
  file_name VARCHAR(255) DEFAULT NULL,
  file_url VARCHAR(1000) DEFAULT NULL,
  remark VARCHAR(500) DEFAULT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME DEFAULT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;
